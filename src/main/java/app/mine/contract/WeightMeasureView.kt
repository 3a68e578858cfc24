/*
 * Callbacks for a weight measurement flow: start, live weight with a stability flag, loading, done
 * and error.
 */
package app.mine.contract

import com.torravel.foreign.base.mvp.view.BaseView

interface WeightMeasureView : BaseView {
    fun showMeasureWeightStart()

    fun showWeightStable(weight: Float, isStable: Boolean)

    fun showMeasureDone()

    fun showMeasureError()

    fun showWeightLoadingState()
}
