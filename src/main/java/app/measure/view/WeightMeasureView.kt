package app.measure.view

import com.torravel.foreign.measure.model.MeasuredDataModel
import h.e_2

/**
 * Screen contract for live weighing; status queries return e_2, not plain values.
 */
interface WeightMeasureView {
    fun reset()

    fun showWeight(weight: Float)

    fun showWeightStable(weight: Float, stable: Boolean)

    fun showModel(model: MeasuredDataModel)

    fun isStable(): e_2<Boolean>

    fun setLocked(locked: Boolean)

    fun isConnected(): e_2<Boolean>
}
