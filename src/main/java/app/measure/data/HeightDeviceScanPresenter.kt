/*
 * Runs a BLE scan for height meters and saves each newly found supported device, bound to the
 * master user. onStart registers a local broadcast receiver and onResume starts a scan. Scan
 * broadcasts feed processScanResult, which filters by MAC and device type; loadDeviceInfo then
 * fetches remote info, and saveDevice stores the binding. The flags resumed, isScanOn and
 * isScanStop decide which broadcasts and delayed starts take effect, while two Runnables on
 * mainHandler show the no-device dialog after a timeout or a scan failure.
 */
package app.measure.data

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import sdk.ble.height.utils.HeightCommandBuilder
import app.ble.base.util.BluetoothUtils
import app.debug.log.Logger
import app.device.repository.DeviceRepository
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.DefaultSubscriber
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import com.torravel.foreign.system.model.ble.ScanDevice
import com.torravel.foreign.user.model.UserManager
import com.dravanex.qnble.scanner.BleScanService
import com.dravanex.qnble.scanner.ScanResult

class HeightDeviceScanPresenter(view: HeightScanView) : BasePresenter<HeightScanView>(view) {
    private val logTag = "BindHeightDevicePresenter"
    private val deviceApi = DeviceRepository()
    /**
     * Identifies this presenter's scan to BleScanService, and start and stop broadcasts are
     * matched against it; it must be assigned before onResume or startBleScan, or reading it
     * throws.
     */
    lateinit var scanId: String

    /**
     * Supported devices keyed by MAC, added once remote info arrives; processScanResult skips MACs
     * already present, and doResumeScan empties the map.
     */
    private val scannedDevices: MutableMap<String, ScanDevice> = HashMap()
    /**
     * Handler(Callback) takes Looper.myLooper(), so posted tasks run on the looper of the thread
     * that constructs the presenter; the callback returns false and handles nothing itself.
     */
    val mainHandler = Handler(Handler.Callback { false })
    /**
     * Queued by startBleScan, which first drops any earlier copy. stopBleScan leaves it queued;
     * a completed save, onPause or onStop removes it.
     */
    private val noDeviceTask = Runnable {
        BleScanService.stopScan(view.getHostContext(), scanId)
        Logger.logBle("未发现设备")
        view.showNoDeviceDialog()
    }
    /**
     * Posted when the scanner reports failure type 6; stops the scan and shows the same dialog as
     * the timeout.
     */
    private val cancelScanTask by lazy {
        Runnable {
            Logger.logBle("没有扫描到任何设备,弹出对话框")
            this.stopBleScan()
            view.showNoDeviceDialog()
        }
    }

    private val scanReceiver = ScanBroadcastReceiver()

    /**
     * Set by stopBleScan so that a start still waiting out its 500 ms delay is skipped;
     * startBleScan clears it.
     */
    private var isScanStop = false
    /**
     * Becomes true when the delayed start runs or a start broadcast with this scanId arrives;
     * device broadcasts are ignored while it is false.
     */
    private var isScanOn = false

    /**
     * 为 true 时才处理扫描广播
     */
    var resumed = false
        private set

    override fun onPause() {
        resumed = false
        // Removing the timeout before stopping keeps the dialog from appearing while paused;
        // stopBleScan itself removes cancelScanTask.
        mainHandler.removeCallbacks(noDeviceTask)
        stopBleScan()
    }

    override fun onResume() {
        resumed = true
        doResumeScan()
    }

    private fun doResumeScan() {
        Logger.logBle("doResumeScan")
        this.clearScannedDevices()
        if (BluetoothUtils.isBluetoothEnabled(view.getHostContext())) {
            startBleScan()
        } else {
            mainHandler.removeCallbacks(cancelScanTask)
            stopBleScan()
        }

    }

    fun clearScannedDevices() {
        scannedDevices.clear()
    }

    /**
     * 开始扫描设备：500ms 后启动扫描，超时仍未发现设备则提示
     */
    fun startBleScan() {
        mainHandler.removeCallbacks(cancelScanTask)
        Logger.logBle("启动蓝牙扫描")
        // Clearing the flag here lets the delayed start below run unless stopBleScan is called
        // within 500 ms.
        isScanStop = false

        // The lambda is a new object on each call, so removeCallbacks cannot target it; only
        // removeCallbacksAndMessages(null) in onStop removes it, and otherwise isScanStop decides
        // whether it starts the scan.
        mainHandler.postDelayed({
            if (!isScanStop) {
                BleScanService.startScan(view.getHostContext(), scanId)
                isScanOn = true
            }
        }, 500)
        // Dropping the old copy before reposting restarts the 30000 ms timeout; for example, a
        // restart 20 s after the first start moves the dialog to 50 s after that first start.
        mainHandler.removeCallbacks(noDeviceTask)
        mainHandler.postDelayed(noDeviceTask, SCAN_TIMEOUT)
    }

    fun stopBleScan() {
        Logger.logBle("停止蓝牙扫描")
        // isScanOn stays true until the stop broadcast carrying this scanId arrives.
        isScanStop = true
        mainHandler.removeCallbacks(cancelScanTask)
        val context = view.getHostContext()
        BleScanService.stopScan(context, scanId)
    }

    override fun onStart() {
        // The receiver must be registered before onResume starts a scan, or the start and device
        // broadcasts arrive with no listener.
        val filter = IntentFilter()
        filter.addAction("action_scan_fail")
        filter.addAction("action_device_appear")
        // 启动扫描成功
        filter.addAction("action_start_scan")

        // 关闭扫描成功
        filter.addAction("action_stop_scan")
        Logger.logDebug(logTag, "注册扫描监听")
        LocalBroadcastManager.getInstance(view.getHostContext()).registerReceiver(scanReceiver, filter)
    }

    override fun onStop() {
        super.onStop()
        // Failures while unregistering are printed and ignored, so the scan still stops.
        try {
            LocalBroadcastManager.getInstance(view.getHostContext()).unregisterReceiver(scanReceiver)
            Logger.logDebug(logTag, "注销扫描监听")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        stopBleScan()
        // Clears every pending task on the handler, including a waiting delayed start and both
        // dialog runnables.
        mainHandler.removeCallbacksAndMessages(null)
    }

    private fun applyDefaultInfo(device: ScanDevice) {
        // Fixed fallback info; on this path the device is neither added to scannedDevices nor
        // saved.
        device.deviceInfo = DeviceInfoModel.create("Height-Meter", "0002", 3)
    }

    /**
     * 30000 ms, that is 30 s, before noDeviceTask shows the no-device dialog.
     */
    private var SCAN_TIMEOUT = 30000L

    private fun processScanResult(result: ScanResult) {
        mainHandler.removeCallbacks(cancelScanTask)
        val scaleDevice = result.device
        val mac = scaleDevice.address

        //先判断一次扫描到的设备是否在已扫描设备列表中，已扫描则直接return
        if (scannedDevices[mac] == null) {
            // Only results that HeightCommandBuilder accepts as height meters go further; others
            // are dropped without notice.
            val isHeightMeter = HeightCommandBuilder.isValidDevice(result);
            if (isHeightMeter) {
                Logger.logDebug(logTag, "设备:" + result.device.address
                        + "  内部型号:" + result.localName)
                val device = ScanDevice()
                device.mac = mac
                // Type 0 keeps the advertised local name with model 0001; any other type gets the
                // fixed name Height-Meter with model 0002.
                if (HeightCommandBuilder.getDeviceType(result) == 0) {
                    device.scaleName = result.localName
                    device.internalModel = "0001"
                } else {
                    device.scaleName = "Height-Meter"
                    device.internalModel = "0002"
                }
                loadDeviceInfo(device)
            }

        }
    }

    /**
     * Builds a device record from the MAC and the fetched info and binds it to the master user,
     * which must exist. On completion the view shows success and the no-device timeout is
     * cancelled.
     */
    fun saveDevice(mac: String, mDeviceInfo: DeviceInfoModel?) {
        val model = TorraVelDeviceModel()
        model.mac=mac
        model.internalModel=mDeviceInfo?.internalModel
        model.scaleName=mDeviceInfo?.scaleName
        model.deviceType =mDeviceInfo?.deviceType
        val user = UserManager.getMasterUser()
        model.bindUserId=user!!.userId
        Log.e(logTag, mDeviceInfo?.scaleName+"======"+mDeviceInfo?.internalModel+"==="+mac)
        deviceApi.saveDevice(model, true).subscribe(object : DefaultSubscriber<Any>() {
            override fun onCompleted() {
                super.onCompleted()
                view.showSaveSuccess()
                mainHandler.removeCallbacks(noDeviceTask)
            }

            override fun onNext(t: Any) {
                super.onNext(t)
            }
        })
    }

    /**
     * Fetches device info for the name and model with device type 3. A non-null result is cached
     * by MAC and saved, while an error or a null result only applies the default info.
     */
    fun loadDeviceInfo(scanDevice: ScanDevice) {
        deviceApi.fetchDeviceInfoRemote(scanDevice.scaleName, scanDevice.internalModel, 3)
                .subscribe(object : DefaultSubscriber<DeviceInfoModel>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        applyDefaultInfo(scanDevice)
                        Logger.logBle("初始化设备信息出错")
                    }

                    override fun onNext(model: DeviceInfoModel) {
                        super.onNext(model)
                        scanDevice.deviceInfo = model
                        if (scanDevice.deviceInfo == null) {
                            Logger.logBle("当前设备不支持")
                            applyDefaultInfo(scanDevice)
                        } else {
                            Logger.logBle("当前设备支持")
                            // Recording the MAC before saving makes later results for it stop at
                            // the check in processScanResult.
                            scannedDevices.put(scanDevice.mac, scanDevice)
                            saveDevice(scanDevice.mac, scanDevice.deviceInfo)


                        }

                    }
                })
    }


    /**
     * 接收并处理蓝牙扫描周围设备的广播，并在此处对对设备进行过滤和去重
     */
    private inner class ScanBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action ?: return
            when (action) {
                "action_scan_fail" -> {
                    // Failure broadcasts count only while resumed, and among failure types only 6
                    // has any effect.
                    if (!resumed) return
                    val failType = intent.getIntExtra("extra_scan_fail_type", 0)
                    Logger.logDebug(ScanBroadcastReceiver::class.java.simpleName, "code:$failType")
                    when (failType) {
                        6 -> {
                            // 执行 cancelScanTask
                            mainHandler.post(cancelScanTask)
                        }
                        else -> {
                        }
                    }
                }
                "action_device_appear" -> {
                    // Device results count only while resumed and while a scan is known to be
                    // running.
                    if (!resumed || !isScanOn) return
                    val extra = intent.getParcelableExtra<ScanResult>("extra_device_appear")
                    if (extra != null) {
                        processScanResult(extra)
                    }
                }
                "action_start_scan" -> {
                    val scanId = intent.getStringExtra("extra_scan_id")
                    // Broadcasts for other scan ids are ignored, so another scanner's start or
                    // stop events leave isScanOn unchanged.
                    if (scanId == this@HeightDeviceScanPresenter.scanId) {
                        isScanOn = true
                    }
                }
                "action_stop_scan" -> {
                    val scanId = intent.getStringExtra("extra_scan_id")
                    if (scanId == this@HeightDeviceScanPresenter.scanId) {
                        mainHandler.removeCallbacks(cancelScanTask)
                        isScanOn = false
                    }
                }
            }
        }
    }
}
