/*
 * Filters Bluetooth state broadcasts down to the wrist device stored in the repository and reports
 * only state 0 to the owner's Handler. The stored device is looked up on every broadcast, so
 * nothing is reported until a record with a non-empty MAC exists.
 */
package com.torravel.foreign.wrist.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import app.data.storage.TorraVelDeviceRepository
import app.debug.log.Logger

/**
 *
 * 蓝牙连接状态的回调
 */
class WristBleStateReceiver(private val mHandler: Handler) : BroadcastReceiver() {
    /**
     * Created on the first broadcast and reused for the receiver's lifetime.
     */
    private val repository by lazy { TorraVelDeviceRepository() }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        val action = intent.action
        val address = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS")

        val bindRecord = repository.getWristDevice()
        // With no stored device or an empty MAC there is nothing to match against, so the
        // broadcast is dropped.
        if (bindRecord == null || TextUtils.isEmpty(bindRecord.mac)) {
            return
        }
        val deviceMac = bindRecord.mac
        // A missing address counts as a match; only an explicit, different address is ignored.
        if (address != null && !address.equals(deviceMac)) {
            return
        }
        // A broadcast without this extra defaults to 0 and is therefore handled as a disconnect.
        val state = intent.getIntExtra("extra_ble_state", 0)
        when (state) {
            0 -> {
                // The message's what is the state itself, so the Handler receives what == 0.
                mHandler.sendEmptyMessage(state)
                Logger.logDebug("WristBleStateReceiver", "手环连接已断开")
            }
        }
    }
}
