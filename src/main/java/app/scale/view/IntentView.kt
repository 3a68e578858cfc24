/*
 * Marker view interface that only extends BasePresenter.BaseView and adds no methods.
 */
package app.scale.view

import com.torravel.foreign.base.BasePresenter

interface IntentView : BasePresenter.BaseView
