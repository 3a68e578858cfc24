package app.measure.view

import com.torravel.foreign.measure.model.MeasuredDataModel
import rx.Observable

/**
 * Screen contract for live weighing; status queries return Observables, not plain values.
 */
interface WeightMeasureView {
    fun reset()

    fun showWeight(weight: Float)

    fun showWeightStable(weight: Float, stable: Boolean)

    fun showModel(model: MeasuredDataModel)

    fun isStable(): Observable<Boolean>

    fun setLocked(locked: Boolean)

    fun isConnected(): Observable<Boolean>
}
