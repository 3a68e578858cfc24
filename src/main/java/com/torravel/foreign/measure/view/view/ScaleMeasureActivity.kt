/*
 * Registers this screen as MeasureSession's listener when it is created and clears that
 * registration when it is destroyed. Connection and search callbacks set the state line, every
 * weight reading updates the weight text, and the arrival of a report closes the screen. The class
 * is open, and EightScaleMeasureActivity reuses it, including the EXTRA_DEVICE key.
 */
package com.torravel.foreign.measure.view.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.measure.MeasureSession
import app.util4.WeightUnits
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import cz.umax.uscale.R
import app.report.item2.ChartDataBuilder
import rx.Observable

/**
 * The weighing screen of standalone measure mode: opened by the measure tab at the first weight, it follows the
 * weighing (MeasureSession) until its report is in, then closes.
 */
open class ScaleMeasureActivity : Activity(), MeasureSession.MeasureListener {

    private lateinit var weightTv: TextView
    private lateinit var stateTv: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scale_measure_activity)
        weightTv = findViewById(R.id.scale_measure_weight)
        stateTv = findViewById(R.id.scale_measure_state)
        // MeasureSession holds a single listener, so a newer screen replaces this one.
        MeasureSession.measureListener = this
    }

    override fun onDestroy() {
        // Cleared only if this screen is still the listener, so destroying an older screen doesn't
        // undo a newer screen's registration.
        if (MeasureSession.measureListener === this) MeasureSession.measureListener = null
        super.onDestroy()
    }

    /**
     * Emits true at once, so the tips this observable gates never wait on this screen.
     */
    override fun getTipsObservable(): Observable<Boolean> = Observable.just(true)

    override fun onConnected() {
        stateTv.setText(R.string.scale_measure_connected)
    }

    override fun onDisconnected() {
        stateTv.setText(R.string.scale_measure_disconnected)
    }

    override fun onBleSearching(isSearching: Boolean) {
        // When the search ends, the last state text stays as it is.
        if (isSearching) stateTv.setText(R.string.scale_measure_searching)
    }

    override fun onWeight(weight: Float, isSteady: Boolean) {
        // Every reading is shown in the user's unit, steady or not; isSteady isn't checked here.
        weightTv.text = WeightUnits.formatWeightText(weight, this)
    }

    override fun onReportData(reportData: ChartDataBuilder?) {
        // The screen closes on any report callback, even when reportData is null.
        finish()
    }

    companion object {
        const val EXTRA_DEVICE = "device"

        @JvmStatic
        fun getCallIntent(context: Context, device: TorraVelDeviceModel): Intent =
            Intent(context, ScaleMeasureActivity::class.java).putExtra(EXTRA_DEVICE, device)
    }
}
