/*
 * Marker view for ScalePresenter that adds nothing beyond BasePresenter.BaseView.
 */
package app.scale.view

import com.torravel.foreign.base.BasePresenter

interface ScaleView : BasePresenter.BaseView
