/*
 * Drives a broadcast scale through BroadcastScaleManager and passes its weight readings to
 * whichever WeightMeasureView is set as listener. startScan registers BroadcastCallback, whose
 * onWeight picks the stable or live display by the steady flag. connectDefault and
 * disconnectDefault use DeviceSearchCallback, whose connection hooks do nothing. Scan and connect
 * run only on Lollipop or later. The listener is shared state, and readings that arrive while it
 * is null are dropped.
 */
package app.util4

import android.content.Context
import android.os.Build

import app.measure.view.WeightMeasureView

import com.dravanex.scale.measure.broadcast.BroadcastScaleCallback
import com.dravanex.scale.measure.broadcast.BroadcastScaleManager

object ScaleManager {
    var isEnabled: Boolean = false
    var listener: WeightMeasureView? = null

    class BroadcastCallback : BroadcastScaleCallback {
        override fun onConnected() {

        }

        override fun onDisconnected() {

        }

        /** A broadcast scale's advertised weight goes to the view that shows it. */
        override fun onWeight(weight: Double, steady: Boolean) {
            if (steady) listener?.showWeightStable(weight.toFloat(), true) else listener?.showWeight(weight.toFloat())
        }
    }

    class DeviceSearchCallback : BroadcastScaleCallback {
        override fun onConnected() {

        }

        override fun onDisconnected() {

        }
    }

    fun startScan(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val scanner = BroadcastScaleManager.getInstance(BroadcastCallback())
            scanner.startScan(context)
        }
    }

    fun connectDefault(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val deviceConnectCallback = DeviceSearchCallback()
            val scanner = BroadcastScaleManager.getInstance(deviceConnectCallback)
            scanner.connect(context, "00:00:00:00:00:00", "0000", 0)
        }
    }

    /** Lets the followed broadcast scale go. */
    fun disconnectDefault(context: Context) {
        BroadcastScaleManager.getInstance(DeviceSearchCallback()).disconnect(context)
    }
}
