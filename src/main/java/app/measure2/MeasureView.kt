/*
 * Declares MeasureView as an empty extension of BasePresenter.BaseView.
 */
package app.measure2

import com.torravel.foreign.base.BasePresenter

interface MeasureView : BasePresenter.BaseView {
}
