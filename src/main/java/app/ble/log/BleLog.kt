/*
 * Thin wrappers around Android's Log under one shared tag, all silenced by the enabled switch,
 * plus a formatter that renders byte arrays as hex pairs.
 */
package app.ble.log

import android.util.Log

/** Log lines of the Bluetooth layers (scale, height meter, tape, wristband) under one tag. */
object BleLog {
    private const val TAG = "BleLog"
    /**
     * Checked on every call, so clearing it silences every level at once.
     */
    @JvmStatic var enabled = true

    @JvmStatic fun e(msg: String?) = e(TAG, msg)
    /**
     * A null tag falls back to BleLog, and a null message prints as the text null.
     */
    @JvmStatic fun e(tag: String?, msg: String?) { if (enabled) Log.e(tag ?: TAG, msg ?: "null") }
    @JvmStatic fun d(msg: String?) = d(TAG, msg)
    @JvmStatic fun d(tag: String?, msg: String?) { if (enabled) Log.d(tag ?: TAG, msg ?: "null") }
    @JvmStatic fun w(tag: String?, msg: String?) { if (enabled) Log.w(tag ?: TAG, msg ?: "null") }
    @JvmStatic fun log(msg: String?) = d(TAG, msg)
    @JvmStatic fun log(tag: String?, msg: String?) = d(tag, msg)

    /** Bytes as upper-case hex pairs separated by spaces. */
    @JvmStatic fun toHexString(bytes: ByteArray?): String =
        bytes?.joinToString(" ") { String.format("%02X", it.toInt() and 0xFF) } ?: ""
    /**
     * Same output as toHexString: {0x0A, -1} gives "0A FF", because masking with 0xFF stops sign
     * extension; null gives an empty string.
     */
    @JvmStatic fun toHex(bytes: ByteArray?): String = toHexString(bytes)
    @JvmStatic fun bytesToString(bytes: ByteArray?): String = toHexString(bytes)
    @JvmStatic fun formatBytes(bytes: ByteArray?): String = toHexString(bytes)
    @JvmStatic fun bytesToHex(bytes: ByteArray?): String = toHexString(bytes)
}
