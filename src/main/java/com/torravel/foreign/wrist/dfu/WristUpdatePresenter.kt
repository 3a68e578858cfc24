/*
 * Runs the Nordic DFU transfer for a downloaded firmware zip and turns the library's progress
 * callbacks into WristUpdateView calls. onStart registers the listener and unregisterListener
 * removes it, both against the view's context, so the two must be called as a pair. The completed
 * flag is reset when a DFU process starts and set shortly after completion, which keeps a later
 * error from reporting failure.
 */
package com.torravel.foreign.wrist.dfu

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.debug.log.Logger
import com.torravel.foreign.base.BasePresenter
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

class WristUpdatePresenter(view: WristUpdateView) : BasePresenter<WristUpdateView>(view) {

    private val TAG = "WristUpdatePresenter"

    override fun onStart() {
        super.onStart()
        DfuServiceListenerHelper.registerProgressListener(view.getHostContext(), progressListener)
    }

    /**
     * Builds the DFU request: the bond is not kept, DFU is not forced, and packet receipt
     * notifications every 12 packets are enabled only below Android M. Buttonless secure DFU is
     * allowed, and the zip is given by path rather than URI.
     */
    fun startOta(mac: String, bleName: String, filePath: String) {
        val starter = DfuServiceInitiator(mac)
            .setDeviceName(bleName)
            .setKeepBond(false)
            .setForceDfu(false)
            .setPacketsReceiptNotificationsEnabled(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            .setPacketsReceiptNotificationsValue(12)
            .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
        starter.setZip(null, filePath)
        // Runs the transfer in WristOTAService; progress comes back through progressListener.
        starter.start(view.getHostContext(), WristOTAService::class.java)
    }

    fun unregisterListener() {
        DfuServiceListenerHelper.unregisterProgressListener(view.getHostContext(), progressListener)
    }

    var completed = false

    private val progressListener: DfuProgressListenerAdapter = object : DfuProgressListenerAdapter() {
        override fun onDeviceConnecting(deviceAddress: String) {
        }

        override fun onDeviceDisconnecting(deviceAddress: String) {
            if(completed){
                view.onUpgradeFailed()
            }
        }

        override fun onEnablingDfuMode(deviceAddress: String) {

        }

        // Success is posted to the main thread 200 ms later, and completed is set only then, so an
        // error within that window still reports failure. Notification 283 is cancelled.
        override fun onDfuCompleted(deviceAddress: String) {
            Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                override fun run() {
                    view.onUpdateSuccess()
                    completed = true
                    val notificationManager = view.getHostContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.cancel(283)
                }
            }, 200)

        }

        override fun onDfuProcessStarting(deviceAddress: String) {
            completed = false
            view.onUpgradeStart()
        }

        override fun onFirmwareValidating(deviceAddress: String) {
        }

        override fun onDfuAborted(deviceAddress: String) {
            view.onUpgradeFailed()
        }

        override fun onProgressChanged(
            deviceAddress: String, percent: Int, speed: Float, avgSpeed: Float, currentPart: Int, partsTotal: Int) {
            view.setProgress2(percent)
        }

        override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String?) {
            Logger.logBle(TAG, "error:" + error + ";message:" + message)
            if(!completed){
                view.onUpgradeFailed()
            }
        }
    }
}
