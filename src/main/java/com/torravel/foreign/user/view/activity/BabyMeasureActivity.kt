/*
 * Weighs a baby by difference over BLE with BabyMeasurePresenter. The presenter scans; this screen
 * forwards each found device and counts finished weighings. The first reading is the adult alone,
 * after which the screen resumes scanning for the second reading, with the baby. The saved baby
 * weight does not come from showWeight but from a local broadcast carrying a MeasuredDataModel.
 * The baby is UserManager.currentUser from onCreate to onDestroy.
 */
package com.torravel.foreign.user.view.activity

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.baby.detail.presenter.BabyMeasurePresenter
import app.ble.scan.presenter.BleScanView
import app.mine.contract.WeightView
import app.scale.main.common.utils.number.NumberUtils
import com.tbruyelle.rxpermissions.RxPermissions
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.system.model.ble.ScanDevice
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.model.UserModel
import cz.umax.uscale.R
import rx.Observable

/**
 * A baby weighed by difference (BabyMeasurePresenter): the adult steps on the scale alone, then with the baby;
 * the difference is saved as the baby's weight. "Weigh again" starts a new pair.
 */
class BabyMeasureActivity : Activity(), BleScanView, WeightView {

    private val presenter by lazy { BabyMeasurePresenter(this) }
    private lateinit var hint: TextView
    private lateinit var weight: TextView
    private lateinit var result: TextView
    /**
     * Counts weighings since the start or the last reset: 1 means the adult alone is done, and 2
     * or more means the pair is done.
     */
    private var readings = 0

    private val savedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The cast expects a MeasuredDataModel under extra_baby_measure_data; a broadcast
            // without it throws here.
            val data = intent.getSerializableExtra("extra_baby_measure_data") as MeasuredDataModel
            hint.setText(R.string.baby_measure_done)
            result.text = getString(R.string.baby_measure_result, NumberUtils.format2(data.weight))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_baby_measure)
        // The weighings are the baby's: the measure presenter weighs for the current user.
        UserManager.currentUser = intent.getSerializableExtra(KEY_USER) as UserModel
        hint = findViewById(R.id.baby_measure_hint)
        weight = findViewById(R.id.baby_measure_weight)
        result = findViewById(R.id.baby_measure_result)
        hint.setText(R.string.baby_measure_step_adult)
        findViewById<TextView>(R.id.baby_measure_again).setOnClickListener {
            // The count, the texts and the presenter are all reset together, so each of them
            // treats the next reading as the adult's.
            readings = 0
            result.text = ""
            hint.setText(R.string.baby_measure_step_adult)
            presenter.reset()
        }
        // The receiver, the view and the measure view are all in place before startMeasure, so no
        // save or callback arrives before it can be handled.
        LocalBroadcastManager.getInstance(this).registerReceiver(savedReceiver, IntentFilter("broadcast_baby_measure_data_update"))
        presenter.attachView(this)
        presenter.setMeasureView(this)
        presenter.startMeasure()
    }

    override fun onResume() {
        super.onResume()
        // Scanning resumes on each return and stops on pause, while the measurement session lasts
        // until onDestroy.
        presenter.resumeScan()
    }

    override fun onPause() {
        presenter.stopScan()
        super.onPause()
    }

    override fun onDestroy() {
        // The session ends before the receiver is removed and the current user is cleared.
        presenter.stopMeasure()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(savedReceiver)
        UserManager.currentUser = null
        super.onDestroy()
    }

    override fun getContext(): Context = this

    override fun getHostContext(): Context = this

    override fun showWeightLoading() {
        hint.setText(R.string.baby_measure_weighing)
    }

    /** A weighing is over: after the adult's alone, the scale is let go for the weighing with the baby. */
    override fun showWeight(weight: Float) {
        this.weight.text = NumberUtils.format2(weight)
        readings++
        if (readings == 1) {
            hint.setText(R.string.baby_measure_step_with_baby)
            // Example: the adult alone reads 70.2, so readings becomes 1 and scanning resumes. The
            // adult with the baby then reads 74.5, so readings becomes 2, and the presenter's
            // difference, if saved, arrives through the broadcast.
            presenter.resumeScan()
        } else {
            // Replaced by the saved weight when the difference is a baby's (broadcast_baby_measure_data_update).
            hint.setText(R.string.baby_measure_out_of_range)
        }
    }

    /**
     * Apart from onDeviceScanned, the scan and loading callbacks change nothing on this screen.
     */
    override fun onScanStart() {}

    override fun onScanStop() {}

    override fun onDeviceScanned(device: ScanDevice) {
        presenter.onScanDevice(device)
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun onScanError() {}

    override fun requestPermission(): Observable<Boolean> =
        RxPermissions.getInstance(this).request(Manifest.permission.ACCESS_FINE_LOCATION)

    companion object {
        private const val KEY_USER = "key_baby_user"

        @JvmStatic
        fun newIntent(context: Context, model: UserModel): Intent =
            Intent(context, BabyMeasureActivity::class.java).putExtra(KEY_USER, model)
    }
}
