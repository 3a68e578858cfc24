package app.util4

import android.content.Context
import android.os.Build

import app.measure.view.WeightMeasureView

import b.g.e.d.a_2

object ScaleManager {
    var isEnabled: Boolean = false
    var listener: WeightMeasureView? = null

    class BroadcastCallback : a_2 {
        override fun a() {

        }

        override fun b() {

        }
    }

    class DeviceSearchCallback : a_2 {
        override fun a() {

        }

        override fun b() {

        }
    }

    /**
     * Scanning runs only on Lollipop and later. On older versions this call does nothing.
     */
    fun startScan(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val scanner = com.dravanex.scale.measure.broadcast.a_2.a(BroadcastCallback())
            scanner.a(context)
        }
    }

    /**
     * Uses the same version guard as startScan, and a new callback instance on every call.
     */
    fun connectDefault(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val deviceConnectCallback = DeviceSearchCallback()
            val scanner = com.dravanex.scale.measure.broadcast.a_2.a(deviceConnectCallback)
            scanner.a(context, "00:00:00:00:00:00", "0000", 0)
        }
    }
}
