package app.ble.log

/** Takes one line of the Bluetooth debug log (see BleDebugLogger). */
interface LogWriter {
    fun writeLog(message: String?)
}
