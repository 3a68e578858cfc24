/*
 * Puts a themed WaveView into the radar frame and drives it and ScanDevicePresenter through the
 * activity lifecycle. Each scanned device is posted to the radar, and a tap on one calls
 * bindDevice. The presenter's scan callbacks are used as follows: onScanStart means a device was
 * bound, so the result is set to OK and the screen finishes. onScanStop checks the permission and
 * scans again, so scanning restarts whenever it stops while this screen is alive. The permission
 * asked for is fine location, requested through RxPermissions.
 */
package com.torravel.foreign.measure.view.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.settings.common.ThemeColors
import app.ble.scan.presenter.BleScanView
import app.ble.scan.presenter.ScanDevicePresenter
import com.tbruyelle.rxpermissions.RxPermissions
import com.torravel.foreign.measure.widget.WaveView
import com.torravel.foreign.system.model.ble.ScanDevice
import cz.umax.uscale.R
import rx.Observable

/**
 * Binding a device: the radar (WaveView) shows the scales and wristbands the scan finds (ScanDevicePresenter);
 * tapping one binds it, then the screen closes.
 */
class BindDeviceActivity : Activity(), BleScanView {

    /**
     * Lazy, so the presenter is first built by presenter.onStart() in onCreate; the click lambda
     * reads it only when a device is tapped.
     */
    private val presenter by lazy { ScanDevicePresenter(this).apply { scanId = "bind_device_scan" } }
    private lateinit var waveView: WaveView
    private lateinit var stateTv: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bind_device_activity)
        waveView = WaveView(this, ThemeColors.getThemeColor(this))
        // The radar fills its frame.
        findViewById<FrameLayout>(R.id.bind_device_radar).addView(waveView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        stateTv = findViewById(R.id.bind_device_state)
        waveView.clickListener = { device -> presenter.bindDevice(device) }
        presenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        // The waves and the presenter resume together and pause in reverse order, so the radar
        // animates only while the presenter is resumed.
        waveView.startWaves()
        presenter.onResume()
    }

    override fun onPause() {
        presenter.onPause()
        waveView.stopWaves()
        super.onPause()
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun getHostContext(): Context = this

    /** A device was chosen and bound. */
    override fun onScanStart() {
        // A caller that started this screen for a result gets RESULT_OK once a device is bound.
        setResult(RESULT_OK)
        finish()
    }

    override fun onScanStop() {
        // A stopped scan restarts at once, after the permission check.
        presenter.checkBlePermissionAndScan()
    }

    override fun onDeviceScanned(device: ScanDevice) {
        // Each found device becomes a point on the radar, and tapping it binds that device.
        waveView.postNewScale(device)
    }

    override fun showLoading() {
        stateTv.setText(R.string.bind_device_searching)
    }

    override fun hideLoading() {
        stateTv.text = ""
    }

    override fun onScanError() {
        stateTv.setText(R.string.bind_device_bluetooth_off)
    }

    /**
     * Emits whether fine location was granted; the presenter decides from this whether it may
     * scan.
     */
    override fun requestPermission(): Observable<Boolean> =
        RxPermissions.getInstance(this).request(Manifest.permission.ACCESS_FINE_LOCATION)

    companion object {
        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, BindDeviceActivity::class.java)

        // Same intent as getCallIntent.
        @JvmStatic
        fun newIntent(context: Context): Intent = getCallIntent(context)
    }
}
