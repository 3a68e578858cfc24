package app.measure.tips

import rx.Observable

/** A screen that guides a weighing with tips and hears how it ended. */
interface MeasureTipsView {
    /** Emits once the tips are done (true: go on weighing). */
    fun getMeasureTipsObservable(): Observable<Boolean>

    fun onMeasureSuccess()

    fun onMeasureFailed()

    fun onMeasureError()

    fun onMeasureCancel()
}
