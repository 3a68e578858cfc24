package app.client.core.device.filter

import com.torravel.foreign.measure.model.DeviceInfoModel

/**
 * Which scanned devices are offered: a model the server's catalogue marks as not shown (display flag 0) is left
 * out. The MACs left out are remembered until a device is bound.
 */
object ScanFilterManager {
    private val hidden = HashSet<String>()

    fun isDeviceAllowed(mac: String, internalModel: String, info: DeviceInfoModel?): Boolean {
        if (info?.displayFlag == 0) {
            hidden.add(mac)
        }
        return mac !in hidden
    }

    fun onDeviceBound() {
        hidden.clear()
    }
}
