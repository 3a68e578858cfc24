/*
 * Marker view for UserPresenter that adds nothing beyond BasePresenter.BaseView.
 */
package app.scale.view

import com.torravel.foreign.base.BasePresenter

interface UserView : BasePresenter.BaseView
