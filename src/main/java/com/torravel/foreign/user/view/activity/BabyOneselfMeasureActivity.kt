/*
 * Weighs a baby alone on the scale with BabyOneselfMeasurePresenter. The presenter scans; this
 * screen forwards every found device and shows the live weight and a hint for each stage. The baby
 * is UserManager.currentUser from onCreate until onDestroy. Scanning resumes on each resume and
 * stops on pause. onDestroy calls prepareScan before clearing the user.
 */
package com.torravel.foreign.user.view.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.baby.detail.presenter.BabyOneselfMeasurePresenter
import app.ble.scan.presenter.BleScanView
import app.mine.contract.WeightMeasureView
import app.scale.main.common.utils.number.NumberUtils
import com.tbruyelle.rxpermissions.RxPermissions
import com.torravel.foreign.system.model.ble.ScanDevice
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.model.UserModel
import cz.umax.uscale.R
import rx.Observable

/** A baby weighed on its own (BabyOneselfMeasurePresenter): each weighing is saved as the baby's weight. */
class BabyOneselfMeasureActivity : Activity(), BleScanView, WeightMeasureView {

    private val presenter by lazy { BabyOneselfMeasurePresenter(this) }
    private lateinit var hint: TextView
    private lateinit var weight: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_baby_oneself_measure)
        // The weighings are the baby's: the measure presenter weighs for the current user.
        UserManager.currentUser = intent.getSerializableExtra(KEY_USER) as UserModel
        hint = findViewById(R.id.baby_oneself_hint)
        weight = findViewById(R.id.baby_oneself_weight)
        // Both views are attached before startMeasure, so the first callbacks have somewhere to
        // go.
        presenter.attachView(this)
        presenter.setMeasureView(this)
        presenter.startMeasure()
    }

    override fun onResume() {
        super.onResume()
        presenter.resumeScan()
        // resumeScan is called before the presenter's own onResume.
        presenter.onResume()
    }

    override fun onPause() {
        presenter.stopScan()
        super.onPause()
    }

    override fun onDestroy() {
        presenter.prepareScan()
        // Clearing the global user keeps the baby from remaining the current user for screens
        // opened afterwards.
        UserManager.currentUser = null
        super.onDestroy()
    }

    override fun getContext(): Context = this

    override fun getHostContext(): Context = this

    override fun showMeasureWeightStart() {
        // The start prompt reuses the adult-step text of the difference weighing screen.
        hint.setText(R.string.baby_measure_step_adult)
    }

    override fun showWeightStable(weight: Float, isStable: Boolean) {
        // Every reading is shown as it comes, stable or not.
        this.weight.text = NumberUtils.format2(weight)
    }

    override fun showMeasureDone() {
        hint.setText(R.string.baby_measure_done)
    }

    override fun showMeasureError() {
        // An error shows the weigh-again hint, and the last weight shown stays on screen.
        hint.setText(R.string.baby_measure_again)
    }

    override fun showWeightLoadingState() {
        hint.setText(R.string.baby_measure_weighing)
    }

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
            Intent(context, BabyOneselfMeasureActivity::class.java).putExtra(KEY_USER, model)
    }
}
