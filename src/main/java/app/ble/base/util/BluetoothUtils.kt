package app.ble.base.util

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import app.ble.log.BleLog

/** The phone's Bluetooth adapter and its state, for the scale, height meter and wristband screens. */
object BluetoothUtils {
    @JvmStatic
    fun getBluetoothAdapter(context: Context): BluetoothAdapter? =
            (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter

    @JvmStatic
    fun getAdapter(context: Context): BluetoothAdapter? = getBluetoothAdapter(context)

    @JvmStatic
    fun isBluetoothEnabled(context: Context?): Boolean =
            context != null && getBluetoothAdapter(context)?.isEnabled == true

    /** Bluetooth LE is supported and switched on. */
    @JvmStatic
    fun isBleReady(context: Context): Boolean =
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && isBluetoothEnabled(context)

    @JvmStatic
    fun toHexString(bytes: ByteArray?): String = BleLog.toHexString(bytes)
}
