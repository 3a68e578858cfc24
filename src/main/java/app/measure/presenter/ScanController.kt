package app.measure.presenter

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ble.base.util.BluetoothUtils
import app.debug.log.Logger
import app.device.repository.DeviceRepository
import com.dravanex.qnble.scanner.BleScanService
import com.dravanex.qnble.scanner.ScanResult
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import com.torravel.foreign.system.model.ble.ScanDevice
import scale.ble.ScaleBleUtils

/**
 * The measure tab's scan: reports to the view each scale found that the user may weigh on (a bound scale, or any
 * of the app's scales while none is bound). Once a scale is taken the scan is paused until the connection ends.
 */
class ScanController(private val view: BleStateView) {

    private var scanTag = "scan_controller"
    private var autoScan = true
    private var enabled = true
    private var paused = false
    private var registered = false
    private var connectingMac: String? = null

    private val context: Context
        get() = view.getHostContext().applicationContext

    private val scanReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "action_device_appear" -> {
                    if (paused || !enabled || !BleScanService.isScanning(scanTag)) return
                    val result = intent.getParcelableExtra<ScanResult>("extra_device_appear") ?: return
                    toScale(result)?.let {
                        connectingMac = it.mac
                        view.onDeviceScanned(it)
                    }
                }
                "action_scan_fail" -> view.onScanStop()
            }
        }
    }

    private val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
            if (state == BluetoothAdapter.STATE_ON && autoScan) startScan()
            if (state == BluetoothAdapter.STATE_OFF) stopScan()
        }
    }

    /** With auto scan the scan starts again by itself when Bluetooth is switched on. */
    fun setAutoScan(autoScan: Boolean) {
        this.autoScan = autoScan
    }

    /** The id the scans of this screen run under. */
    fun setScanTag(tag: String) {
        scanTag = tag
    }

    fun register() {
        if (registered) return
        val filter = IntentFilter().apply {
            addAction("action_device_appear")
            addAction("action_scan_fail")
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(scanReceiver, filter)
        context.registerReceiver(bluetoothReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        registered = true
    }

    fun startScan() {
        if (!enabled) return
        if (!BluetoothUtils.isBleReady(context)) {
            Logger.logBle("ScanController", "Bluetooth is off or missing")
            view.onScanStop()
            return
        }
        paused = false
        BleScanService.startScan(context, scanTag)
        view.onScanStart()
    }

    fun stopScan() {
        BleScanService.stopScan(context, scanTag)
        view.onScanStop()
    }

    /** Keeps scanning but reports nothing until [restartScan] or [resetScan]. */
    fun pauseScan() {
        paused = true
    }

    fun resetScan() {
        connectingMac = null
        BleScanService.stopScan(context, scanTag)
        startScan()
    }

    fun restartScan() {
        startScan()
    }

    /** The scale taken last is let go: it may be reported again. */
    fun stopConnect() {
        connectingMac = null
        paused = false
    }

    fun setScanEnable(enable: Boolean) {
        enabled = enable
    }

    fun release() {
        BleScanService.stopScan(context, scanTag)
        if (registered) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(scanReceiver)
            context.unregisterReceiver(bluetoothReceiver)
            registered = false
        }
    }

    /** The scale behind an advert, when it is one of the app's and the user may weigh on it. */
    private fun toScale(result: ScanResult): ScanDevice? {
        val type = ScaleBleUtils.getScaleType(result)
        if (type == -1 || result.mac == connectingMac) return null
        val bound: List<TorraVelDeviceModel> = DeviceRepository().listLocalDevices()
            .filter { it.deviceType == null || it.deviceType == 0 || it.deviceType == 5 }
        val mine = bound.firstOrNull { it.mac.equals(result.mac, ignoreCase = true) }
        if (mine == null && bound.isNotEmpty()) return null
        val device = ScanDevice()
        device.mac = result.mac
        device.scaleName = result.localName ?: ""
        device.internalModel = mine?.internalModel ?: ScaleBleUtils.getInternalModel(result)
        device.deviceType = type
        device.hasBind = mine != null
        device.rssi = result.rssi
        device.alias = mine?.alias
        device.deviceInfo = mine?.deviceInfo ?: DeviceInfoModel.create(device.scaleName, device.internalModel)
        device.scanResult = result
        if (type == 131) {
            device.subType = ScaleBleUtils.getTotalCount(result)
            device.measureType = ScaleBleUtils.getRegisteredCount(result)
        }
        return device
    }
}
