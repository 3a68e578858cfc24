package app.measure

import rx.Observable

/**
 * The weighing in progress when the app weighs in a screen of its own (standalone mode): whether it has started,
 * and the screen that follows it.
 */
object MeasureSession {
    /** Set by the first weight of a weighing; cleared when the measure tab starts or goes away. */
    @JvmStatic
    var isStartMeasure = false

    /** The standalone measure screen, while it is open. */
    @JvmStatic
    var measureListener: MeasureListener? = null

    interface MeasureListener {
        /** Emits once the screen's tips are done (true: go on weighing). */
        fun getTipsObservable(): Observable<Boolean>

        fun onConnected()

        fun onDisconnected()

        fun onBleSearching(isSearching: Boolean)

        fun onWeight(weight: Float, isSteady: Boolean)

        /** The weighing's report (null: see the measure tab's). */
        fun onReportData(reportData: Any?)
    }
}
