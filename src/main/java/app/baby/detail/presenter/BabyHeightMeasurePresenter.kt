/*
 * Drives one height measurement from a presenter: onResume starts a Bluetooth scan under scanId,
 * and the scan receiver passes each advertisement to handleScanResult. That method takes the first
 * valid device and hands a user to either the service manager or the broadcast scanner. The
 * measure receiver then takes the first height result, shuts scanning down and shows it. All
 * timing runs on handler: a 200 ms delayed scan start, and a 30 s check that either reports
 * failure or restarts the cycle. onStart must register both receivers before onResume starts
 * scanning, and onStop undoes both.
 */
package app.baby.detail.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ble.base.util.BluetoothUtils
import app.height.ble.HeightBleServiceManager
import app.height.ble.HeightBroadcastScanner
import sdk.ble.height.utils.HeightCommandBuilder
import app.mine.contract.HeightMeasureView
import app.data.storage.TorraVelDeviceRepository
import app.measure.BabyMeasuredDataStore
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
import com.dravanex.qnheightdecoder.model.HeightMeasureResult
import com.dravanex.qnheightdecoder.model.HeightUser

class BabyHeightMeasurePresenter(view: HeightMeasureView) : BasePresenter<HeightMeasureView>(view) {
    private val logTag = "BabyHeightMeasurePresenterImpl"
    private var deviceRepository = DeviceRepository()
    /**
     * Must be assigned before onResume. It names this presenter's scan in every start and stop
     * call, and it is compared with the id carried by start and stop broadcasts, so broadcasts for
     * other scans are ignored.
     */
    lateinit var scanId: String
    /**
     * True between onResume and onPause; scan failures, not-found reports and device broadcasts
     * are only acted on while it is true.
     */
    var isResumed: Boolean = false
        private set
    /**
     * Filled only by loadDeviceInfo when remote info is found, keyed by MAC, and cleared on every
     * resume.
     */
    private val scannedDevices = HashMap<String, ScanDevice>()
    /**
     * The first valid device taken in the current scan cycle; while it is set, later
     * advertisements are ignored, and startScan resets it to null.
     */
    var currentDevice: ScanDevice? = null
        private set
    /**
     * Bound to the looper of the thread that builds the presenter, so every delayed scan task runs
     * on that thread.
     */
    val handler: Handler = Handler(Looper.myLooper())
    /**
     * Set when the scan service is started or reports a start for scanId, and cleared when it
     * reports a stop; device broadcasts are dropped while it is false.
     */
    private var scanActive = false
    /**
     * 30 000 ms between startScan and the scanCheckTask run.
     */
    private var scanTimeout = 1000L * 30
    /**
     * Raised by stopScan so that the 200 ms delayed start does nothing if the scan was stopped in
     * the meantime; that runnable is anonymous, so removeCallbacks cannot reach it.
     */
    private var scanStopped = false
    /**
     * Set once handleScanResult accepts a device, and cleared only after a measurement arrives or
     * in onStop. It decides whether the 30 s check reports failure or scans again.
     */
    private var deviceDetected = false
    /**
     * Only run after the scan service reports failure code 6; it ends the scan and shows the
     * failure dialog. startScan, stopScan and each handled advertisement remove any pending copy.
     */
    private val timeoutTask by lazy {
        Runnable {
            Logger.logBle("没有扫描到任何设备,弹出对话框")
            stopScan()
            view.showHeightFailed()
        }
    }
    /**
     * Posted by startScan for scanTimeout. With no device accepted it ends in deviceNotFoundTask;
     * otherwise it calls startScan again, so while a device is known but no measurement has
     * arrived, the scan restarts every 30 s.
     */
    private val scanCheckTask = object : Runnable {
        override fun run() {
            if (!deviceDetected) {
                deviceNotFoundTask.run()
            } else {
                startScan()
            }
        }
    }
    /**
     * Lets only the first height broadcast after each startScan be processed.
     */
    private var measureReceived = false

    fun clearScannedDevices() {
        scannedDevices.clear()
    }

    /**
     * Called from resumeScan and from scanCheckTask. It clears the accepted device and the
     * measurement flag so the next cycle can take a new device and result, but leaves
     * deviceDetected as it was.
     */
    fun startScan() {
        measureReceived = false
        currentDevice = null
        handler.removeCallbacks(timeoutTask)
        Logger.logBle("启动蓝牙扫描")
        scanStopped = false
        handler.postDelayed(object : Runnable {
            override fun run() {
                // Runs 200 ms later, unless stopScan was called in between.
                if (!scanStopped) {
                    BleScanService.startScan(view.getHostContext(), scanId)
                    scanActive = true
                }
            }
        }, 200)
        // After the timeout, report that nothing was found or scan again
        handler.postDelayed(scanCheckTask, scanTimeout)
    }

    /**
     * Cancels the timeout, not-found and periodic check tasks before stopping the service scan, so
     * no later callback restarts scanning or shows a failure for this cycle.
     */
    fun stopScan() {
        Logger.logBle("停止蓝牙扫描")
        scanStopped = true
        handler.removeCallbacks(timeoutTask)
        handler.removeCallbacks(deviceNotFoundTask)
        handler.removeCallbacks(scanCheckTask)
        BleScanService.stopScan(view.getHostContext(), scanId)
    }

    /**
     * Fallback for a failed or empty remote lookup: fills the device with fixed defaults in memory
     * only, without adding it to scannedDevices or saving it.
     */
    private fun applyDeviceInfo(device: ScanDevice) {
        device.deviceInfo = DeviceInfoModel.create("Height-Meter", "0002", 3)
    }

    /**
     * Stores a device bound to the master user's id; a null deviceInfo leaves the model fields
     * null.
     */
    fun saveDevice(mac: String, deviceInfo: DeviceInfoModel?) {
        val deviceModel = TorraVelDeviceModel()
        deviceModel.mac = mac
        deviceModel.internalModel = deviceInfo?.internalModel
        deviceModel.scaleName = deviceInfo?.scaleName
        deviceModel.scaleType = deviceInfo?.scaleType
        val currentUser = UserManager.getMasterUser()!!
        deviceModel.bindUserId = currentUser.userId
        deviceRepository.saveDevice(deviceModel, false).subscribe(DeviceInfoSubscriber())
    }

    /**
     * Run by scanCheckTask when 30 s pass without an accepted device. It stops the service scan
     * directly rather than through stopScan, so scanStopped and the other pending tasks are left
     * as they are.
     */
    private val deviceNotFoundTask = object : Runnable {
        override fun run() {
            BleScanService.stopScan(view.getHostContext(), scanId)
            Logger.logBle("未发现设备")
            if (isResumed) {
                view.showHeightFailed()
            }
        }
    }

    /**
     * Both receivers stay registered until onStop, across pause and resume.
     */
    override fun onStart() {
        val filter = IntentFilter()
        filter.addAction("action_scan_fail")
        filter.addAction("action_device_appear")
        filter.addAction("action_start_scan")
        filter.addAction("action_stop_scan")
        Logger.logDebug(logTag, "注册扫描监听")
        LocalBroadcastManager.getInstance(view.getHostContext()).registerReceiver(scanReceiver, filter)
        val measureFilter = IntentFilter()
        measureFilter.addAction("com.dravanex.qnheightdecoder.action_get_measure_height")
        measureFilter.addAction("com.dravanex.qnheightdecoder.action_get_measure_fail")
        Logger.logDebug(logTag, "注册测量监听")
        LocalBroadcastManager.getInstance(view.getHostContext()).registerReceiver(measureReceiver, measureFilter)
    }

    private val scanReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "action_stop_scan" -> {
                    val scanId = intent.getStringExtra("extra_scan_id")
                    // Only broadcasts carrying this presenter's scanId change scanActive.
                    if (scanId == this@BabyHeightMeasurePresenter.scanId) {
                        handler.removeCallbacks(timeoutTask)
                        scanActive = false
                    }
                }

                "action_start_scan" -> {
                    val scanId = intent.getStringExtra("extra_scan_id")
                    if (scanId == this@BabyHeightMeasurePresenter.scanId) {
                        scanActive = true
                    }
                }

                "action_scan_fail" -> {
                    if (!isResumed) {
                        return
                    }
                    // Only code 6 is handled, by posting timeoutTask onto handler; other codes are
                    // only logged.
                    val code = intent.getIntExtra("extra_scan_fail_type", 0)
                    Logger.logDebug(javaClass.simpleName, "code:$code")
                    when (code) {
                        6 -> {
                            handler.post(object : Runnable {
                                override fun run() {
                                    timeoutTask.run()
                                }
                            })
                        }
                    }
                }

                "action_device_appear" -> {
                    // Advertisements that arrive while paused or outside an active scan are
                    // dropped, as are intents without a result.
                    if (!isResumed || !scanActive) {
                        return
                    }
                    val result = intent.getParcelableExtra<ScanResult>("extra_device_appear") ?: return
                    handleScanResult(result)
                }
            }
        }
    }

    /**
     * Created on the first measurement and used to check whether the measured device is already
     * known.
     */
    private val measureHelper by lazy {
        TorraVelDeviceRepository()
    }
    private val measureReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                "com.dravanex.qnheightdecoder.action_get_measure_height" -> {
                    // The measuring state is shown for every height broadcast, even for the
                    // duplicates skipped below.
                    view.showMeasuring()
                    if (measureReceived) {
                        return
                    }
                    measureReceived = true
                    val result = intent.getParcelableExtra<HeightMeasureResult>("com.dravanex.qnheightdecoder.extra_measure_height") ?: return
                    // Both measurement paths are shut, whichever one handleScanResult started.
                    HeightBleServiceManager.getInstance(view.getHostContext()).close()
                    HeightBroadcastScanner.getInstance(view.getHostContext().applicationContext).stop()
                    // With this cleared and the scan stopped, the pending 30 s check no longer
                    // runs.
                    deviceDetected = false
                    stopScan()
                    Logger.logBle(logTag, "测量成功收到测量数据身高-----" + result.weight + "----" + result.mac + "-----" + result.serialNumber)
                    // setMeasureResult does nothing with the result.
                    setMeasureResult(result)
                    val mac = result.mac
                    val serial = result.userId
                    // Looked up by MAC and by the result's userId parsed as a number; only an
                    // unknown device with an accepted currentDevice triggers loadDeviceInfo.
                    val device = measureHelper.findDevice(mac, serial.toLong())
                    if (device == null) {
                        currentDevice?.let {
                            this@BabyHeightMeasurePresenter.loadDeviceInfo(it)
                        }
                    }
                    showMeasureResult(result)
                }

                "com.dravanex.qnheightdecoder.action_get_measure_fail" -> {
                    // A failure is shown regardless of isResumed and does not stop the scan, so
                    // the 30 s check still runs.
                    val errorMessage = intent.getStringExtra("com.dravanex.qnheightdecoder.extra_measure_fail_message")
                    Logger.logBle(logTag, "测量失败errorMessage---------$errorMessage")
                    view.showHeightFailed()
                }
            }
        }
    }

    fun setMeasureResult(result: HeightMeasureResult) = Unit

    private fun showMeasureResult(result: HeightMeasureResult) {
        // The decoder's weight field carries the measured height here.
        val weight = result.weight
        val userId = result.userId
        val gender = result.gender
        Logger.logDebug(logTag, "测量结果:" + weight + "++" + userId + "++" + gender)
        val latestHeight = BabyMeasuredDataStore.getLatestHeight(userId)
        // With no earlier record the baseline is 0.0. Example: weight 75.3, last height 76.0 gives
        // -0.7, so the ratio view gets 0.7.
        val lastWeight = latestHeight?.height?.toDouble() ?: 0.0
        // The difference is rounded to one decimal; a zero or positive value shows the plain
        // result view.
        val ratio = HeightCommandBuilder.roundDecimal((weight - lastWeight).toString(), 1)
        if (ratio < 0) {
            view.showHeightResultWithRatio(result, Math.abs(ratio))
            return
        }
        view.showHeightResult(result)
    }

    fun loadDeviceInfo(scanDevice: ScanDevice) {
        // Asks the repository for info by scale name and internal model. Success with info records
        // and saves the device, while an error or null info falls back to applyDeviceInfo.
        deviceRepository.fetchDeviceInfoRemote(scanDevice.scaleName, scanDevice.internalModel, 3).subscribe(object : DefaultSubscriber<DeviceInfoModel?>() {
            override fun onError(error: Throwable) {
                super.onError(error)
                applyDeviceInfo(scanDevice)
                Logger.logBle("初始化设备信息出错")
            }

            override fun onNext(model: DeviceInfoModel?) {
                super.onNext(model)
                scanDevice.deviceInfo = model
                if (scanDevice.deviceInfo == null) {
                    Logger.logBle("当前设备不支持")
                    applyDeviceInfo(scanDevice)
                    return
                }
                Logger.logBle("当前设备支持")
                scannedDevices.put(scanDevice.mac, scanDevice)
                saveDevice(scanDevice.mac, scanDevice.deviceInfo)
            }
        })
    }

    private fun handleScanResult(result: ScanResult) {
        // Any advertisement, valid or not, cancels a pending timeoutTask.
        handler.removeCallbacks(timeoutTask)
        val device = result.device
        val mac = device.address ?: ""
        val valid = HeightCommandBuilder.isValidDevice(result)
        if (!valid) {
            return
        }
        // Only the first valid device in a cycle is taken.
        if (currentDevice != null) {
            return
        }
        Logger.logDebug(logTag, "设备:" + (result.device.address ?: "") + "  内部型号:" + (result.localName ?: ""))
        val newDevice = ScanDevice()
        newDevice.mac = mac
        val user = HeightUser()
        // Prefers the current user and falls back to the cached one; with neither, gender is 0 and
        // the user id becomes the text "null".
        val currentUser = if (UserManager.currentUser != null) UserManager.currentUser else UserManager.getCachedUser()
        user.setMac(mac)
        user.setGender(currentUser?.gender ?: 0)
        user.setUserId(currentUser?.userId.toString())
        // Device type 0 takes its name from the advertisement and hands the user to the service
        // manager; any other type gets a fixed name and model and starts the broadcast scanner
        // with the user.
        if (HeightCommandBuilder.getDeviceType(result) == 0) {
            val name = result.localName
            newDevice.scaleName = name ?: ""
            newDevice.internalModel = "0001"
            HeightBleServiceManager.getInstance(view.getHostContext()).setUser(user)
        } else {
            newDevice.scaleName = "Height-Meter"
            newDevice.internalModel = "0002"
            HeightBroadcastScanner.getInstance(view.getHostContext().applicationContext).startScan(user)
        }
        deviceDetected = true
        currentDevice = newDevice
    }

    /**
     * Stopping the scan here also cancels the pending checks, so no failure dialog appears while
     * paused.
     */
    override fun onPause() {
        isResumed = false
        stopScan()
    }

    override fun onResume() {
        isResumed = true
        resumeScan()
    }

    private fun resumeScan() {
        Logger.logBle("doResumeScan")
        clearScannedDevices()
        // With Bluetooth off no scan starts and pending tasks are cancelled.
        if (BluetoothUtils.isBluetoothEnabled(view.getHostContext())) {
            startScan()
        } else {
            handler.removeCallbacks(timeoutTask)
            stopScan()
        }
    }

    /**
     * Only the scan receiver's unregister is guarded. The final removeCallbacksAndMessages also
     * drops the delayed runnables posted by startScan.
     */
    override fun onStop() {
        super.onStop()
        try {
            LocalBroadcastManager.getInstance(view.getHostContext()).unregisterReceiver(scanReceiver)
            Logger.logDebug(logTag, "注销扫描监听")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        stopScan()
        HeightBleServiceManager.getInstance(view.getHostContext()).close()
        // Cleared so the next cycle's 30 s check does not treat the old device as found.
        deviceDetected = false
        HeightBroadcastScanner.getInstance(view.getHostContext().applicationContext).stop()
        LocalBroadcastManager.getInstance(view.getHostContext()).unregisterReceiver(measureReceiver)
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Subscriber for saveDevice; it only forwards completion to the default handling.
     */
    class DeviceInfoSubscriber : DefaultSubscriber<Any>() {
        override fun onCompleted() {
            super.onCompleted()
        }
    }
}
