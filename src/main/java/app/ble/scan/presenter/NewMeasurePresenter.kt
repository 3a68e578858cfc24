package app.ble.scan.presenter

/** The measuring flow's broadcasts: a new measurement was saved. */
object NewMeasurePresenter {
    const val actionNewMeasureData = "action_new_measure_data"
}
