package app.wrist.ota

import app.ble.log.BleLog

/** Hex text of the band's bytes, used to match replies to commands ("" for none). */
object OtaDataUtils {
    @JvmStatic
    fun bytesToString(bytes: ByteArray?): String = if (bytes == null) "" else BleLog.toHexString(bytes)
}
