/*
 * Declares a presenter typed to MeasureView that only passes its view to BasePresenter.
 */
package app.measure2

import com.torravel.foreign.base.BasePresenter

class MeasurePresenter(view: MeasureView) : BasePresenter<MeasureView>(view) {
}
