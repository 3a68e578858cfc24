/*
 * Relays state codes 9 and 10 from sync-time broadcasts to the owner's Handler, using the code as
 * the message's what. It checks the stored wrist device first and disconnects when no MAC is
 * stored.
 */
package com.torravel.foreign.wrist.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import app.data.storage.TorraVelDeviceRepository
import app.wrist.ble.disconnectWrist
import app.ble.log.BleLog

/**
 * 数据同步过程中蓝牙状态改变事件
 */
class WristDataStateReceiver(private val mHandler: Handler) : BroadcastReceiver() {

    private val TAG = "WristDataStateReceiver"
    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        val action = intent.action
        val address = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS")
        val repository = TorraVelDeviceRepository()
        val device = repository.getWristDevice()
        // A missing device becomes an empty MAC, which takes the disconnect path below.
        val deviceMac = device?.mac ?: ""
        if (TextUtils.isEmpty(deviceMac)) {
            context?.let { it.disconnectWrist(deviceMac) }
            return
        }
        // Broadcasts without an address are accepted, as well as those from the stored MAC.
        if (TextUtils.isEmpty(address) || address == deviceMac) {
            // A missing state defaults to 0, which matches neither handled code.
            val code = intent.getIntExtra("extra_wrist_state", 0)
            val type = intent.getIntExtra("extra_wrist_cmd_type", 0)
            when (code) {
                9 -> {
                    mHandler.sendEmptyMessage(9)
                    BleLog.d(TAG, "STATE_BLE_HAS_READY")
                }

                10 -> {
                    mHandler.sendEmptyMessage(10)
                    BleLog.d(TAG, "STATE_BLE_WRIST_DFU")

                }
            }
        }
    }
}
