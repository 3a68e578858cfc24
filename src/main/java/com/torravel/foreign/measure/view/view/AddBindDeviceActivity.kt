/*
 * Offers two ways to add a device. The scale button hands off to BindDeviceActivity and finishes.
 * The height-meter button starts a HeightDeviceScanPresenter scan, which is built lazily with its
 * own scan id, and shows the searching text. The scanning flag pairs one onStart and onResume with
 * one onPause and onStop. stopScan runs when no meter is found, when the meter is saved, and in
 * onDestroy, and does nothing once the scan is already stopped.
 */
package com.torravel.foreign.measure.view.view

import android.content.Context
import android.content.Intent
import android.widget.TextView
import app.measure.data.HeightDeviceScanPresenter
import app.measure.data.HeightScanView
import com.torravel.foreign.system.view.activity.SimpleScreen
import cz.umax.uscale.R

/**
 * Adding a device with none bound (the "+" menu's and the settings' devices entry): a scale is chosen on
 * BindDeviceActivity's radar; the height meter is looked for here (HeightDeviceScanPresenter), which binds it.
 */
class AddBindDeviceActivity : SimpleScreen(), HeightScanView {

    override val titleRes = R.string.SystemViewController_mydevice

    /**
     * Built only when the height button is first tapped, so choosing a scale never creates it.
     */
    private val heightScan by lazy { HeightDeviceScanPresenter(this).apply { scanId = "add_bind_height_scan" } }
    private var scanning = false
    private lateinit var stateTv: TextView

    override fun buildContent() {
        addButton(getString(R.string.add_device_scale)) {
            startActivity(BindDeviceActivity.getCallIntent(this))
            finish()
        }
        addButton(getString(R.string.add_device_height_meter)) {
            // A second tap during a scan doesn't start the presenter again; it only sets the
            // searching text once more.
            if (!scanning) {
                scanning = true
                heightScan.onStart()
                heightScan.onResume()
            }
            stateTv.setText(R.string.bind_device_searching)
        }
        // Assigned after the buttons are added; the click handlers that use it can only run once
        // buildContent has returned.
        stateTv = addText("")
    }

    override fun showNoDeviceDialog() {
        stopScan()
        stateTv.setText(R.string.baby_height_no_meter)
    }

    override fun showSaveSuccess() {
        stopScan()
        stateTv.setText(R.string.baby_height_meter_bound)
        // The screen closes right after a meter is bound.
        finish()
    }

    private fun stopScan() {
        if (!scanning) return
        scanning = false
        heightScan.onPause()
        heightScan.onStop()
    }

    override fun onDestroy() {
        stopScan()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, AddBindDeviceActivity::class.java)
    }
}
