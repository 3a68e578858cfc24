/*
 * Runs two presenters side by side: one scans for and binds the height meter, the other measures.
 * Every lifecycle step is forwarded to both, the scan presenter first. The baby is put in
 * UserManager.currentUser for the whole screen and cleared in onDestroy. Status is split over two
 * texts: the hint follows the measurement and the meter line follows the device. A result opens
 * BabyHeightResultActivity with the correction ratio passed as its drop, and this screen closes.
 */
package com.torravel.foreign.user.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.baby.detail.presenter.BabyHeightMeasurePresenter
import app.measure.data.HeightDeviceScanPresenter
import app.measure.data.HeightScanView
import app.mine.contract.HeightMeasureView
import com.dravanex.qnheightdecoder.model.HeightMeasureResult
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.model.UserModel
import cz.umax.uscale.R

/**
 * A baby's length on the height meter: HeightDeviceScanPresenter finds the meter and binds it with
 * the server's model, BabyHeightMeasurePresenter takes the first valid height; the height (and its
 * drop since the last one) goes on to the result screen, which saves it.
 */
class BabyHeightMeasureActivity : Activity(), HeightMeasureView, HeightScanView {

    /**
     * Lazy, so each presenter is first built in onStart, once the activity exists. Each one gets
     * its own scanId.
     */
    private val measurePresenter by lazy { BabyHeightMeasurePresenter(this).apply { scanId = "baby_height_measure_scan" } }
    private val scanPresenter by lazy { HeightDeviceScanPresenter(this).apply { scanId = "height_device_scan" } }
    private lateinit var hint: TextView
    private lateinit var meter: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_baby_height_measure)
        // The height is the baby's: the presenter measures for the current user.
        UserManager.currentUser = intent.getSerializableExtra(KEY_USER) as UserModel
        hint = findViewById(R.id.baby_height_hint)
        meter = findViewById(R.id.baby_height_meter)
        showMeasureStart()
    }

    override fun onStart() {
        super.onStart()
        scanPresenter.onStart()
        measurePresenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        scanPresenter.onResume()
        measurePresenter.onResume()
    }

    override fun onPause() {
        // The presenters pause and stop before super, the reverse of start and resume, where super
        // runs first.
        scanPresenter.onPause()
        measurePresenter.onPause()
        super.onPause()
    }

    override fun onStop() {
        scanPresenter.onStop()
        measurePresenter.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        // Clearing the global user keeps the baby from remaining the current user for screens
        // opened afterwards.
        UserManager.currentUser = null
        super.onDestroy()
    }

    override fun getHostContext(): Context = this

    override fun showMeasureStart() = hint.setText(R.string.baby_height_step_on)

    override fun showMeasuring() = hint.setText(R.string.baby_height_measuring)

    override fun showHeightFailed() = hint.setText(R.string.baby_height_failed)

    /**
     * A result without a ratio passes a drop of 0, which the result screen hides.
     */
    override fun showHeightResult(result: HeightMeasureResult) = showResult(result, 0.0)

    override fun showHeightResultWithRatio(result: HeightMeasureResult, correctionRatio: Double) = showResult(result, correctionRatio)

    private fun showResult(result: HeightMeasureResult, drop: Double) {
        hint.text = getString(R.string.baby_height_value, result.weight)
        // The drop travels as a double extra. finish() follows, so pressing back on the result
        // screen does not return to this meter screen.
        startActivity(BabyHeightResultActivity.newIntent(this, result, drop))
        finish()
    }

    /**
     * Device messages go to the meter line so they never overwrite the measurement hint.
     */
    override fun showNoDeviceDialog() = meter.setText(R.string.baby_height_no_meter)

    override fun showSaveSuccess() = meter.setText(R.string.baby_height_meter_bound)

    companion object {
        private const val KEY_USER = "key_baby_user"

        @JvmStatic
        fun newIntent(context: Context, model: UserModel): Intent =
            Intent(context, BabyHeightMeasureActivity::class.java).putExtra(KEY_USER, model)
    }
}
