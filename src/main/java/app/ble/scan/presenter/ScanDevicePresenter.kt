/*
 * Runs BLE device discovery for one screen and turns advertisements into devices the view can show
 * and bind. Lifecycle callbacks register the broadcast receivers and start or stop scanning
 * through BleScanService. A restart task cycles the scan every scanTimeoutMs. Each advertisement
 * is filtered by name, feature flags and scale type, then either matched to a bound device or
 * resolved through the repository before applyDeviceInfo hands it to the view. bindDevice then
 * saves the chosen device and records it as current. scanId must be assigned before onResume,
 * because every start, stop and scan broadcast is keyed on it.
 */
package app.ble.scan.presenter

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.database.ContentObserver
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import android.provider.Settings
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ble.log.BleLog
import app.ble.base.util.BluetoothUtils
import scale.ble.ScaleBleUtils
import wrist.ota.WristBleUtils
import app.client.core.common.ble.constant.BleConst
import app.data.storage.TorraVelDeviceRepository
import app.measure.UserRepository
import app.systemconfig.SystemConfigHelper
import app.util.date.DateUtils
import app.debug.log.Logger
import app.config.prefs.ConfigPreferences
import app.util4.ScaleManager
import app.permission.PermissionUtils
import app.client.core.device.filter.ScanFilterManager
import app.device.repository.DeviceInfoRepository
import app.device.repository.DeviceRepository
import app.measure.device.DeviceInfoManager
import app.login.AvatarLoader
import app.widget.toast.ToastUtil
import app.wrist.service.WristDataService
import app.wrist.ble.connectWrist
import com.google.gson.JsonObject
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.DefaultSubscriber
import com.torravel.foreign.base.config.FeatureFlags
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.MessageDialog
import com.torravel.foreign.system.model.ble.ScanDevice
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.wrist.bean.WristVersionBean
import com.torravel.foreign.wrist.dfu.WristUpdateActivity
import com.dravanex.qnble.scanner.BleScanService
import com.dravanex.qnble.scanner.ScanResult
import cz.umax.uscale.R
import rx.Observable
import rx.functions.Action1
import rx.functions.Func1
import java.util.HashMap
import java.util.UUID

/**
 * Keeps all scan state for one BleScanView; every Handler task and receiver callback reads and
 * writes the plain fields below without locking.
 */
class ScanDevicePresenter(view: BleScanView) : BasePresenter<BleScanView>(view) {

    private val TAG = ScanDevicePresenter::class.java.simpleName

    private var localDeviceStore = DeviceInfoRepository()
    /**
     * Lists bound devices, looks up product info and saves bindings; allDevices asks it again on
     * every access.
     */
    private var deviceInfoRepository = DeviceRepository()

    /**
     * Loaded once on first access, so later changes to the store are not seen through this value.
     */
    private val localDeviceInfos by lazy { getLocalDeviceStore().listDeviceInfos() }

    /**
     * Keyed by MAC. Entries are added only in applyDeviceInfo once product info is resolved.
     * handleScanResult drops any MAC already here, so each device is reported once until
     * evaluateScanState clears the map.
     */
    private val scannedDevices: MutableMap<String, ScanDevice> = HashMap()

    private val localDeviceRepository by lazy { TorraVelDeviceRepository() }

    private val userSession by lazy { UserRepository() }
    /**
     * Bound to the Looper of the constructing thread, so the presenter must be created on a thread
     * that has one; every posted task below runs there.
     */
    private val handler = Handler(Looper.myLooper())

    private val locationManager by lazy {
        view.getHostContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    /**
     * A getter, not a cache: each findBoundDevice call lists the bound devices afresh.
     */
    private val allDevices: List<TorraVelDeviceModel>
        get() = deviceInfoRepository.listLocalDevices()

    /**
     * Used by bluetoothStateReceiver to drop state broadcasts that arrive within 500 ms of the
     * last accepted one.
     */
    private var lastStateChangeTime: Long = 0
    /**
     * handleScanResult drops every result while this is non-null; startBleScan resets it to null.
     */
    private var currentDevice: ScanDevice? = null
    private var showHeightWeightScale = true
    /**
     * When true, unbound devices are resolved even after the initial scan and when devices are
     * already bound.
     */
    private var skipUnknownDevices = false
    /**
     * When true, every result that is not a named QN-HS height scale is dropped.
     */
    private var skipScaleDevices = false
    /**
     * While true, evaluateScanState reports an error instead of starting a scan; noDeviceTask
     * holds it for the life of its dialog.
     */
    private var dialogShowing = false
    /**
     * Checked by the delayed start runnables, so a stop within their delay cancels the pending
     * start.
     */
    private var scanStopped = false
    /**
     * Set by onResume and cleared by onPause; both receivers ignore scan events while it is false.
     */
    private var scanResumed: Boolean = false
    /**
     * Holds the last DfuTarg advertisement so the DFU dialog's confirm button can start an update
     * for its MAC.
     */
    private var otaScanResult: ScanResult? = null
    private var dfuDialogVisible: Boolean = false
    /**
     * Toggled only by start and stop broadcasts carrying this presenter's scanId; device-appear
     * broadcasts are ignored while it is false.
     */
    private var discoveryEnabled: Boolean = false

    /**
     * Compared with the extra_scan_id of scan broadcasts and passed to BleScanService; reading it
     * before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var scanId: String

    private var initialScan = true

    /**
     * Posted for scan-fail code 6. It stops scanning and shows the location settings dialog, and
     * dismissing the dialog runs the permission check and scan again. Start, stop and every scan
     * result remove it from the handler.
     */
    private val noDeviceTask by lazy {
        Runnable {
            Logger.logBle("没有扫描到任何设备,弹出对话框")
            stopBleScan()
            dialogShowing = true
            PermissionUtils.showLocationSettingDialog(view.getHostContext()).setOnDismissListener {
                dialogShowing = false
                checkBlePermissionAndScan()
            }
        }
    }

    fun getOtaScanResult(): ScanResult? {
        return otaScanResult
    }

    /**
     * Built on first access. Button index 0 only clears dfuDialogVisible; any other index starts
     * an update using the MAC of otaScanResult, if one is stored.
     */
    private val dfuDialog: BaseDialog by lazy {
        MessageDialog.MessageDialogBuilder().apply {
            setMessage("有设备处于DFU模式，需要完成升级！")
            setButtons(arrayOf("取消", "确定"))
            setContext(view.getHostContext())
            setOnClickListener { which ->
                if (which == 0) {
                    dfuDialogVisible = false
                } else {
                    getOtaScanResult()?.let { result -> startWristOta(result.getMac()) }
                }
            }
        }.create()
    }

    /**
     * Repeated DfuTarg advertisements reuse the one lazy dialog, and the isShowing check keeps it
     * from being shown twice.
     */
    private fun showDfuDialog() {
        if (!dfuDialog.isShowing()) {
            dfuDialog.show()
        }
    }

    inner class ScanTimeoutTask : Runnable {
        override fun run() {}
    }

    private var pendingScanTask: ScanTimeoutTask? = null

    private val wristApi by lazy { WristDataService() }

    private val wristBindHelper by lazy { TorraVelDeviceRepository() }

    /**
     * Registered with both LocalBroadcastManager and the host context in onStart, so it gets the
     * system adapter state broadcast as well as local scan-fail broadcasts.
     */
    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            // Read before the action is handled. Only the action_scan_fail path while resumed gets
            // past the when block, so only that path refetches this device's info at the end.
            val currentDevice = getCurrentDevice()
            when (intent.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> { // 系统蓝牙打开了 或者关闭了
                    val currentTime = System.currentTimeMillis()
                    // Debounce: with an accepted change at t=1000, one at t=1300 is dropped (300 <
                    // 500). One at t=1600 is accepted, because the stored time stays 1000.
                    if (currentTime - getLastStateChangeTime() < 500) {
                        return
                    }
                    setLastStateChangeTime(currentTime)
                    Logger.logBle("蓝牙状态变化", BluetoothUtils.getBluetoothAdapter(view.getHostContext()).isEnabled(), view.javaClass.getPackage())
                    // Only rescans while resumed; onResume runs its own check when the screen
                    // returns.
                    if (isResumed()) {
                        // 重新开始扫描
                        checkBlePermissionAndScan()
                    }
                    return
                }

                "action_scan_fail" -> {
                    if (!isResumed()) {
                        return
                    }
                    // A missing extra gives 0.
                    val code = intent.getIntExtra("extra_scan_fail_type", 0)
                    Logger.logDebug(javaClass.simpleName, "code:$code")
                    // Codes other than 1, 5 and 6, including the default 0, do nothing here but
                    // still reach the device refetch below.
                    when (code) {
                        1 -> {
                            BluetoothUtils.getBluetoothAdapter(view.getHostContext()).enable()
                        }

                        5 -> {
                            checkBlePermissionAndScan()
                        }

                        6 -> {
                            handler.post(noDeviceTask)
                        }
                        else -> {

                        }

                    }
                }
            }
            if (currentDevice != null) {
                fetchDeviceInfo(currentDevice)
            }
        }
    }

    companion object {
        /**
         * Pause between stopping a timed-out scan and starting the next one.
         */
        private val RESTART_DELAY_MS = 1500L
    }

    private var scanningEnabled = true

    /**
     * Read when startBleScan posts restartScanTask, so a new value applies from the next start.
     */
    private var scanTimeoutMs = 10000L

    /**
     * With the defaults, startBleScan at t=0 starts the service at 500 ms and this task runs at
     * 10000 ms. It stops the scan and calls startBleScan again at 11500 ms, which starts at 12000
     * ms and schedules the next restart for 21500 ms. If scanning is disabled, it broadcasts
     * broadcast_scan_over_time instead of restarting.
     */
    private val restartScanTask = Runnable {
        Logger.logBle("重启扫描")
        BleScanService.stopScan(view.getHostContext(), scanId)

        if (isScanningEnabled()) {
            handler.postDelayed(Runnable {
                if (!scanStopped) {
                    startBleScan()
                }
            }, RESTART_DELAY_MS)
        } else {
            LocalBroadcastManager.getInstance(view.getHostContext()).sendBroadcast(Intent("broadcast_scan_over_time"))
        }
    }

    /**
     * Clears scannedDevices first, so devices already shown can be reported again. A scan starts
     * only when BLE is ready and no dialog is open. Loading is hidden only when BLE is not ready,
     * so a blocking dialog leaves the spinner in place.
     */
    private fun evaluateScanState() {
        clearScannedDevices()
        if (BluetoothUtils.isBleReady(view.getHostContext()) && !dialogShowing) {
            view.showLoading()
            startBleScan()
        } else {
            handler.removeCallbacks(noDeviceTask)
            view.onScanError()
            stopBleScan()
            if (!BluetoothUtils.isBleReady(view.getHostContext())) {
                view.hideLoading()
            }
        }
    }

    /**
     * scanStopped is set first so delayed start runnables already queued see it. The no-device and
     * restart tasks are removed so neither fires after a stop. noDeviceTask itself calls this
     * method.
     */
    fun stopBleScan() {
        Logger.logBle("停止蓝牙扫描")
        scanStopped = true
        handler.removeCallbacks(noDeviceTask)
        handler.removeCallbacks(restartScanTask)
        ScaleManager.disconnectDefault(view.getHostContext())
        BleScanService.stopScan(view.getHostContext(), scanId)
    }

    fun getDeviceInfoRepository(): DeviceRepository {
        return deviceInfoRepository
    }

    fun getCurrentDevice(): ScanDevice? {
        return currentDevice
    }

    fun getLocalDeviceStore(): DeviceInfoRepository {
        return localDeviceStore
    }

    fun getLastStateChangeTime(): Long {
        return lastStateChangeTime
    }

    fun getHandler(): Handler {
        return handler
    }

    fun isScanningEnabled(): Boolean {
        return scanningEnabled
    }

    fun isResumed(): Boolean {
        return scanResumed
    }

    /**
     * The permission prompt is shown only while KEY_BLE_PERMISSION_ALERT is false. The flag is
     * then set whether or not permission was granted, so later calls go straight to
     * evaluateScanState. A null emission would throw at isGranted!!.
     */
    fun checkBlePermissionAndScan() {
        val alerted = SystemConfigHelper.getBoolean("KEY_BLE_PERMISSION_ALERT", false)
        if (!alerted) {
            view.requestPermission().subscribe(Action1<Boolean> { isGranted ->
                if (isGranted!!) {
                    evaluateScanState()
                }
                SystemConfigHelper.put("KEY_BLE_PERMISSION_ALERT", true)
            })
        } else {
            evaluateScanState()
        }
    }

    fun setDialogShowing(dialogShowing: Boolean) {
        this.dialogShowing = dialogShowing
    }

    fun setSkipScaleDevices(skipScaleDevices: Boolean) {
        this.skipScaleDevices = skipScaleDevices
    }

    fun setShowHeightWeightScale(showHeightWeightScale: Boolean) {
        this.showHeightWeightScale = showHeightWeightScale
    }

    fun setSkipUnknownDevices(skipUnknownDevices: Boolean) {
        this.skipUnknownDevices = skipUnknownDevices
    }

    fun clearScannedDevices() {
        scannedDevices.clear()
    }

    /**
     * Removes pending no-device and restart tasks so only one restart cycle is queued. The real
     * service start waits 500 ms and is skipped if stopBleScan runs first. The restart is
     * scheduled scanTimeoutMs from now.
     */
    fun startBleScan() {
        currentDevice = null
        handler.removeCallbacks(noDeviceTask)
        handler.removeCallbacks(restartScanTask)
        Logger.logBle("启动蓝牙扫描")
        scanStopped = false
        handler.postDelayed(Runnable {
            if (!scanStopped) {
                view.showLoading()
                ScaleManager.connectDefault(view.getHostContext())
                BleScanService.startScan(view.getHostContext(), scanId)
            }
        }, 500)
        handler.postDelayed(restartScanTask, scanTimeoutMs)
    }

    /**
     * Broadcasts with a different extra_scan_id leave discoveryEnabled unchanged.
     */
    private val scanEventReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "action_start_scan" -> {
                    if (intent.getStringExtra("extra_scan_id") == scanId) {
                        discoveryEnabled = true
                    }
                }

                "action_stop_scan" -> {
                    if (intent.getStringExtra("extra_scan_id") == scanId) {
                        handler.removeCallbacks(noDeviceTask)
                        discoveryEnabled = false
                    }
                }
                "action_device_appear" -> {
                     // Results are dropped while paused or before this scan id's start broadcast
                     // has arrived.
                     if(!isResumed() || !discoveryEnabled){
                         return
                     }
                    val scanResult = intent.getParcelableExtra<ScanResult>("extra_device_appear")
                    scanResult?.let {
                       handleScanResult(it)
                    }
                }
            }
        }
    }


    /**
     * Filters run in a fixed order, each returning early: local name, DFU device, supported name,
     * height-scale and scale flags, scale types 124 and 131, currentDevice, already-seen MAC. The
     * pending no-device task is cancelled first, so any advertisement counts as activity, even one
     * dropped later.
     */
    private fun handleScanResult(q1: ScanResult) {
        handler.removeCallbacks(noDeviceTask)
        BleLog.e(TAG, "scanResult:${q1.getMac()}")
        val name = q1.getLocalName()
        // A null local name stops everything else here; isSupportedDeviceName relies on this with
        // its !!.
        if (q1.getLocalName() == null) {
            return
        }
        // The DFU check runs only with wrist support on, during the initial scan, and while no
        // wrist is bound.
        if (FeatureFlags.isWristEnabled() && initialScan) {
            if (wristBindHelper.getWristDevice() == null) {
                // 手环在DFU模式下 广播名称是"DfuTarg"
                if ("DfuTarg" == name) {
                    otaScanResult = q1
                    showDfuDialog()
                    return
                }
            }
        }

        val isSupported = isSupportedDeviceName(q1)
        if (!isSupported) {
            return
        }

        // Counts as a height scale only when the device name is non-empty and the local name is
        // exactly QN-HS. Every other result, wrist devices included, falls to the else branch and
        // is dropped when skipScaleDevices is true.
        if(!TextUtils.isEmpty(q1.getDeviceName()) && name == "QN-HS"){
            if(!FeatureFlags.isHeightScaleEnabled()) {
                BleLog.e(TAG, "不支持身高体重秤")
                return
            }
            if(!showHeightWeightScale){
                BleLog.e(TAG, "不显示身高体重秤")
                return
            }
        }else{
            if(skipScaleDevices) return
        }

        // 124: 一对一广播秤
        if (ScaleBleUtils.getScaleType(q1) == 124 && !FeatureFlags.isBroadcastScaleEnabled()) {
            BleLog.e(TAG, "不支持一对一广播秤")
            return
        }

        // 131: wsp双模秤
        if (ScaleBleUtils.getScaleType(q1) == 131 && !FeatureFlags.isDualModeScaleEnabled()) {
            BleLog.e(TAG, "不支持wsp双模秤")
            return
        }

        // While a current device is held, every further result is ignored.
        if (currentDevice != null) {
            return
        }
        val macAddress = q1.getDevice().getAddress()
        // Only MACs recorded by applyDeviceInfo are caught here.
        if (scannedDevices[macAddress] != null) {
            return
        }
        // 如果是自己绑定过的设备
        val boundDevice = findBoundDevice(macAddress)
        // Bound devices are rebuilt from the stored record with hasBind set. deviceType, the 131
        // counts and scanResult come from this advertisement, and rssi comes from the record.
        if (boundDevice != null) {
            Logger.logDebug("ScanDevicePresenter", "设备:" + boundDevice.mac + "  内部型号:" + boundDevice.internalModel)

            val gotDevice = ScanDevice()
            val type = ScaleBleUtils.getScaleType(q1)
            if (type == 131) {
                gotDevice.subType = (ScaleBleUtils.getTotalCount(q1))
                gotDevice.measureType = (ScaleBleUtils.getRegisteredCount(q1))
            }
            gotDevice.deviceType = (type)
            gotDevice.deviceInfo = (boundDevice.deviceInfo)
            gotDevice.mac = (boundDevice.mac)
            gotDevice.hasBind = (true)
            gotDevice.rssi = (boundDevice.rssi)
            gotDevice.scaleName = (boundDevice.scaleName)
            gotDevice.internalModel = (boundDevice.internalModel)
            val scaleType = boundDevice.scaleType
            if (null != scaleType) {
                gotDevice.scaleType = (scaleType)
            }
            gotDevice.scanResult = (q1)
            if (gotDevice.deviceInfo != null) {
                Logger.logBle("找到了已绑定的设备", gotDevice.mac, gotDevice.deviceInfo!!.productName)
            }
            // Product info is fetched again, and applyDeviceInfo decides whether the device
            // reaches the view.
            fetchDeviceInfo(gotDevice)
            Logger.logDebug(TAG, "gotDevice:" + q1)
        } else {
            Logger.logDebug("ScanDevicePresenter", "非绑定设备")
            // Unbound devices are resolved only during the initial scan, when nothing is bound, or
            // when skipUnknownDevices is set. For example, with initialScan false, one bound
            // device and the flag off, the result is only logged.
            if (initialScan || allDevices.isEmpty() || skipUnknownDevices) {
                // Chain: build a ScanDevice from the advertisement with a remote lookup, attach
                // info with a second lookup, then fetchDeviceInfo looks it up again before showing
                // it; a null device is skipped.
                attachDeviceInfo(buildDeviceInfoObservable(q1))
                        .subscribe(object : DefaultSubscriber<ScanDevice?>() {
                            override fun onNext(device: ScanDevice?) {
                                super.onNext(device)
                                if (device == null) {
                                    return
                                }
                                fetchDeviceInfo(device)
                            }

                            override fun onError(e: Throwable) {
                                super.onError(e)
                                // 查询失败,从map中移除
                                scannedDevices.remove(macAddress)
                            }
                        })
            } else {
                Logger.logDebug(TAG, "非绑定设备:$q1")
            }
        }
    }

    /**
     * The same receiver is registered twice, once locally and once with the context; onDestroy
     * unregisters both, and onPause leaves them registered.
     */
    override fun onStart() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        intentFilter.addAction("action_scan_fail")
        LocalBroadcastManager.getInstance(view.getHostContext()).registerReceiver(bluetoothStateReceiver, intentFilter)
        view.getHostContext().registerReceiver(bluetoothStateReceiver, intentFilter)

        val filter = IntentFilter().apply {
            addAction("action_device_appear")
            addAction("action_start_scan")
            addAction("action_stop_scan")
        }
        LocalBroadcastManager.getInstance(view.getHostContext()).registerReceiver(scanEventReceiver, filter)
    }

    /**
     * scanResumed is cleared before stopping, so late broadcasts are ignored; the location
     * observer added in onResume is removed here.
     */
    override fun onPause() {
        scanResumed = false
        view.onScanError()
        stopBleScan()
        view.getHostContext().getContentResolver().unregisterContentObserver(locationObserver)
    }

    /**
     * The flag is set before the scan check because checkBlePermissionAndScan's callbacks test
     * isResumed.
     */
    override fun onResume() {
        scanResumed = true
        checkBlePermissionAndScan()
        // Watches the location providers setting, so toggling location notifies the view.
        view.getHostContext().getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, locationObserver)
    }

    /**
     * Unregistering is wrapped because Context.unregisterReceiver throws for a receiver that is
     * not registered.
     */
    override fun onDestroy() {
        try {
            LocalBroadcastManager.getInstance(view.getHostContext()).unregisterReceiver(scanEventReceiver)
            LocalBroadcastManager.getInstance(view.getHostContext()).unregisterReceiver(bluetoothStateReceiver)
            view.getHostContext().unregisterReceiver(bluetoothStateReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        stopBleScan()
        Logger.logBle("退出绑定设备界面")
        Logger.bleSink?.onEvent()
        val task = pendingScanTask
        if (task != null) {
            handler.removeCallbacks(task)
        }
        // Clears every pending runnable, including anonymous delayed starts that stopBleScan
        // cannot remove by reference.
        handler.removeCallbacksAndMessages(null)
        // Touching dfuDialog here builds it if it was never shown.
        dfuDialog.dismiss()
    }

    /**
     * The MAC is stored under current_device only for a non-null device, but the view's
     * onScanStart runs either way.
     */
    private fun saveCurrentDevice(msg: ScanDevice?) {
        if (msg != null) {
            SystemConfigHelper.put("current_device", msg.mac)
        }
        view.onScanStart()
    }

    fun setInitialScan(initialScan: Boolean) {
        this.initialScan = initialScan
    }

    /**
     * With a null handler, onChange can arrive off the presenter's thread, so the view call is
     * posted to handler.
     */
    private val locationObserver = object : ContentObserver(null) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            handler.post { view.onScanStop() }
        }
    }

    /**
     * Looks up product info by scale name, internal model and device code for each emitted device
     * and stores it on that device. A null lookup result is logged and mapped to null, which
     * handleScanResult's subscriber skips.
     */
    fun attachDeviceInfo(d: Observable<ScanDevice>): Observable<ScanDevice> {
        return d.flatMap(Func1<ScanDevice, Observable<out ScanDevice>> { device ->
            if (device == null) {
                return@Func1 null
            }
            Logger.logDebug(d.javaClass.simpleName,
                    "蓝牙地址是:" + device.mac + "   :内部型号:  " + device.internalModel + "    :设备类型: " + device.deviceCode)
            getDeviceInfoRepository().fetchDeviceInfo(device.scaleName, device.internalModel, device.deviceCode)
                    .map(Func1<DeviceInfoModel, ScanDevice> { torraVelDeviceBean ->
                        if (torraVelDeviceBean == null) {
                            Logger.logBle("找不到对应型号:", device.scaleName,
                                    device.internalModel)
                            null
                        } else {
                            device.deviceInfo = (torraVelDeviceBean)
                            device
                        }
                    })
        })
    }

    /**
     * Remote lookup used by buildDeviceInfoObservable, unlike the fetchDeviceInfo lookups
     * elsewhere.
     */
    fun getDeviceInfo(deviceName: String, internalModel: String, deviceType: Int): Observable<DeviceInfoModel> {
        return deviceInfoRepository.fetchDeviceInfoRemote(deviceName, internalModel, deviceType)
    }

    fun setScanningEnabled(scanningEnabled: Boolean) {
        this.scanningEnabled = scanningEnabled
    }

    /**
     * Builds the binding model and sets the bind user: the master user, or in guest mode without
     * login the sentinel id. Device codes 0 and 5 take the scale paths and 1 the wrist path; other
     * codes only send the finish broadcast and reach onDeviceBound.
     */
    fun bindDevice(scanDevice: ScanDevice) {
        val model = TorraVelDeviceModel()
        model.mac = scanDevice.mac
        model.internalModel = scanDevice.internalModel
        model.scaleName = scanDevice.scaleName
        model.scaleType = scanDevice.scaleType
        model.bindTime = DateUtils.currentTime()
        model.deviceType = scanDevice.deviceCode
        model.deviceInfo = scanDevice.deviceInfo
        if (FeatureFlags.isGuestModeEnabled()) {
            if (userSession.isLoggedIn()) {
                val user = UserManager.getMasterUser()
                model.bindUserId = user?.userId
            } else {
                model.bindUserId = AvatarLoader.getSentinelId()
                // A guest cannot bind a height scale; this return also skips
                // ScanFilterManager.onDeviceBound.
                if (scanDevice.isHeightScale()) {
                    ToastUtil.showToast(view.getHostContext(), view.getHostContext().getString(R.string.not_support_guest))
                    return
                }
            }
        } else {
            val user = UserManager.getMasterUser()
            model.bindUserId = user?.userId
        }
        UserManager.getMasterUser()
        FeatureFlags.getBrandConfig()
        FeatureFlags.getMeasureConfig()
        if (scanDevice.isBabyScale() || scanDevice.isHeightScale()) {
            LocalBroadcastManager.getInstance(view.getHostContext()).sendBroadcast(Intent("broadcast_baby_detail_activity_finish"))
        }
        if (scanDevice.deviceCode != 0 && scanDevice.deviceCode != 5) {
            if (scanDevice.deviceCode == 1) {
                // Only one wrist can be bound; a second gets a toast and is not saved.
                if (wristBindHelper.getWristDevice() != null) {
                    ToastUtil.showToast(view.getHostContext(), R.string.one_bind_wrist)
                } else {
                    bindWristDevice(model)
                    // startWristOta reads this stored internal model later, falling back to its
                    // own default; commit writes it synchronously.
                    val editor: SharedPreferences.Editor = ConfigPreferences.getCachedInstance().editWristBand()
                    editor.putString("key_wrist_internal_model", model.internalModel)
                    editor.commit()
                    view.getHostContext().connectWrist(scanDevice.mac, true)
                    view.onScanStart()
                }
            }
        } else if (scanDevice.hasBind) {
            val record = wristBindHelper.findDevice(model.mac, model.bindUserId)
            if (record != null && !TextUtils.isEmpty(record.alias)) {
                model.alias = record.alias
            }
            saveCurrentDevice(scanDevice)
        } else {
            bindDeviceAndSelect(model, userSession.isLoggedIn(), scanDevice)
        }
        ScanFilterManager.onDeviceBound()
    }

    /**
     * Saves the binding, then looks up its product info. Completion and error both call
     * saveCurrentDevice, so the view advances even when the save or lookup fails. Brand settings
     * are synced only for a logged-in user.
     */
    private fun bindDeviceAndSelect(model: TorraVelDeviceModel, isLoggedIn: Boolean, scanDevice: ScanDevice) {
        deviceInfoRepository.saveDevice(model, isLoggedIn).flatMap(Func1<JsonObject, Observable<out DeviceInfoModel>> {
            getDeviceInfoRepository().fetchDeviceInfo(model.scaleName, model.internalModel, model.deviceType)
        }).subscribe(object : DefaultSubscriber<DeviceInfoModel?>() {
            override fun onNext(deviceInfo: DeviceInfoModel?) {
                super.onNext(deviceInfo)
                if (deviceInfo == null) {
                    return
                }
                // The alias is copied onto model only after saveDevice has already sent it.
                val record = wristBindHelper.findDevice(model.mac, model.bindUserId)
                if (record != null && !TextUtils.isEmpty(record.alias)) {
                    model.alias = record.alias
                }
            }

            override fun onCompleted() {
                // The bound scale's brand may open its mall and adverts (the account's deal).
                if (isLoggedIn) DeviceInfoManager.syncBrandSettings()
                saveCurrentDevice(scanDevice)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                Logger.logDebug(TAG, e.toString())
                saveCurrentDevice(scanDevice)
            }
        })
    }

    /**
     * The logged-in flag passed on is false only in guest mode without a login; otherwise true.
     */
    private fun bindWristDevice(model: TorraVelDeviceModel) {
        if (FeatureFlags.isGuestModeEnabled()) {
            if (userSession.isLoggedIn()) {
                uploadWristBind(model, true)
            } else {
                uploadWristBind(model, false)
            }
        } else {
            uploadWristBind(model, true)
        }
    }

    /**
     * Same save-then-lookup chain as bindDeviceAndSelect, but the results are not used here.
     */
    private fun uploadWristBind(model: TorraVelDeviceModel, isLoggedIn: Boolean) {
        deviceInfoRepository.saveDevice(model, isLoggedIn).flatMap(Func1<JsonObject, Observable<out DeviceInfoModel>> {
            getDeviceInfoRepository().fetchDeviceInfo(model.scaleName, model.internalModel, model.deviceType)
        }).subscribe(object : DefaultSubscriber<DeviceInfoModel?>() {
            override fun onNext(deviceInfo: DeviceInfoModel?) {
                super.onNext(deviceInfo)
            }
        })
    }

    // 查询当前产品信息
    fun fetchDeviceInfo(scanDevice: ScanDevice) {
        // Uses deviceCodeValue for the lookup. A null result and an error both end in
        // applyDeviceInfo with null info.
        deviceInfoRepository.fetchDeviceInfo(scanDevice.scaleName, scanDevice.internalModel, scanDevice.deviceCodeValue)
                .subscribe(object : DefaultSubscriber<DeviceInfoModel?>() {
                    override fun onNext(torraVelDevice: DeviceInfoModel?) {
                        super.onNext(torraVelDevice)
                        if (torraVelDevice == null) {
                            Logger.logBle("当前设备不支持")
                        }
                        applyDeviceInfo(scanDevice, torraVelDevice)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        applyDeviceInfo(scanDevice, null)
                        Logger.logBle("初始化设备信息出错")
                    }
                })
    }

    /**
     * ScanFilterManager can veto the device first. With info, the device is shown and recorded by
     * MAC. Without info, it is shown with placeholder QN-Scale/0000 info but not recorded, so its
     * later advertisements can be shown again.
     */
    private fun applyDeviceInfo(device: ScanDevice, deviceInfoModel: DeviceInfoModel?) {
        if (!ScanFilterManager.isDeviceAllowed(device.mac, device.internalModel, deviceInfoModel)) {
            return
        }
        if (deviceInfoModel != null) {
            device.deviceInfo = (deviceInfoModel)
            view.onDeviceScanned(device)
            scannedDevices.put(device.mac, device)
        } else {
            device.deviceInfo = (DeviceInfoModel.create("QN-Scale", "0000"))
            view.onDeviceScanned(device)
        }
    }


    /**
     * 判断扫描到的设备是否是本系统支持的设备
     */
    private fun isSupportedDeviceName(result: ScanResult): Boolean {
        // A listed local name, or one containing QN-S3, QS1 or QN-HS, is supported. For example,
        // QN-S3-X matches by substring. With wrist support on, the wrist service UUID also makes
        // any name supported.
        val deviceName = result.getLocalName()
        val b = BleConst.DRAVANEX_BLE_NAME_LIST.contains(deviceName)
                || deviceName!!.contains("QN-S3")
                || deviceName.contains("QS1")
                || deviceName.contains("QN-HS")

        return if (FeatureFlags.isWristEnabled() && isWristDevice(result)) {
            true
        } else b
    }

    fun setLastStateChangeTime(time: Long) {
        this.lastStateChangeTime = time
    }

    /**
     * Needs a non-null version answer, which otherwise shows a network toast. The update activity
     * is started only when both the MAC and the download URL are non-empty.
     */
    private fun startWristOta(mac: String) {
        val internalModel = ConfigPreferences.getCachedInstance().getWristBandPrefs().getString("key_wrist_internal_model", "0001")!!
        wristApi.checkWristbandVersion("Yolanda", internalModel, 1).subscribe(object : DefaultSubscriber<WristVersionBean?>() {
            override fun onNext(versionBean: WristVersionBean?) {
                super.onNext(versionBean)
                if (versionBean == null) {
                    ToastUtil.showToast(view.getHostContext(), R.string.network_bad)
                    return
                }
                Logger.logDebug(TAG, "startOTA:" + versionBean)
                val versionInfo = versionBean.wristbandUpgrade
                val downUrl = versionInfo?.downUrl
                if (!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(downUrl)) {
                    view.getHostContext().startActivity(WristUpdateActivity.createIntent(view.getHostContext(), versionInfo!!.version.toString(), mac, "DfuTarg", downUrl!!, true))
                }
            }
        })
    }

    /**
     * Linear search by exact MAC string, re-listing the bound devices on each call; addresses
     * differing only in letter case do not match.
     */
    fun findBoundDevice(mac: String): TorraVelDeviceModel? {
        for (device in allDevices) {
            if (device.mac == mac) {
                return device
            }
        }
        return null
    }

    /**
     * 判断是否是手环设备
     */
    private fun isWristDevice(result: ScanResult): Boolean {
        // Matches on the advertised service UUID list only; a record with no UUIDs is not a wrist.
        val scanRecord = result.getScanRecord()
        val uuids = scanRecord.getServiceUuids()
        if (uuids != null && uuids.contains(ParcelUuid(UUID.fromString("00000af0-0000-1000-8000-00805f9b34fb")))) {
            BleLog.d(TAG, "isWristDevice--是qnWrist设备:$result")
            return true
        }
        return false
    }

    /**
     * 扫描持续的时间(默认10000ms)
     *
     * @param scanTimeoutMs
     */
    fun setScanTimeoutMs(scanTimeoutMs: Long) {
        // Applies from the next startBleScan, which is when the restart task is posted.
        this.scanTimeoutMs = scanTimeoutMs
    }

    /**
     * Works out the internal model and a lookup type from the local name, defaulting to 0000 and
     * 0; later branches override earlier ones.
     */
    private fun buildDeviceInfoObservable(result: ScanResult): Observable<ScanDevice> {
        val device = result.getDevice()
        val address = device!!.getAddress()
        val deviceName = result.getLocalName()
        var internalModel = "0000"
        // If ScaleBleUtils returns empty, the raw record is logged and the empty model is still
        // used for the lookup.
        if ("QN-Scale" == deviceName || "QN-Scale1" == deviceName ||
                "QS1" == deviceName) {
            internalModel = ScaleBleUtils.getInternalModel(result)
            if (TextUtils.isEmpty(internalModel)) {
                val scanRecord = result.getScanRecord()
                val scanRecordStr = BleLog.toHexString(scanRecord.getBytes())
                BleLog.e(TAG, "内部型号出错 -> " + internalModel + "   scanRecord.bytes -> " + scanRecordStr)
            }
        }
        if ("QN-S3" == deviceName) {
            val scanRecord = result.getScanRecord()
            val bytes = scanRecord.getBytes()
            val length = bytes.size
            // Bytes 28 and 27, in that order, become four hex digits: bytes[27]=0x12 and
            // bytes[28]=0x34 give 3412. A record shorter than 31 bytes keeps 0000.
            if (length >= 31) {
                val s3Model = String.format("%02X%02X", bytes[28], bytes[27])
                internalModel = if (s3Model.length > 0) {
                    s3Model
                } else {
                    "0000"
                }
            }
        }

        var type = 0
        if (FeatureFlags.isWristEnabled()){
            // Only with wrist support on does QN-Band get a decoded model and lookup type 1.
            if("QN-Band" == deviceName){
                internalModel = WristBleUtils.decodeModel(result.getScanRecord())
                type = 1

            }
        }
        // Also needs the height-scale flag and a non-empty device name; sets lookup type 5.
        if(FeatureFlags.isHeightScaleEnabled()&&!TextUtils.isEmpty(result.getDeviceName()) && deviceName == "QN-HS") {
            internalModel = ScaleBleUtils.getInternalModel(result)
            if (TextUtils.isEmpty(internalModel)) {
                val scanRecord = result.getScanRecord()
                val scanRecordStr = BleLog.toHexString(scanRecord.getBytes())
                BleLog.e(TAG, "内部型号出错 -> " + internalModel + "   scanRecord.bytes -> " + scanRecordStr)
            }
            type=5
        }
        BleLog.e(TAG, "内部型号 -> $internalModel")

        val brandObservable = getDeviceInfo(deviceName, internalModel, type)
        // The inner type shadows the lookup type, so deviceType holds ScaleBleUtils' scale type,
        // not the 0, 1 or 5 used for the lookup.
        return brandObservable.map(Func1<DeviceInfoModel, ScanDevice> { deviceInfoBean ->
            val gotDevice = ScanDevice()
            val type = ScaleBleUtils.getScaleType(result)
            if (type == 131) {
                gotDevice.subType = (ScaleBleUtils.getTotalCount(result))
                gotDevice.measureType = (ScaleBleUtils.getRegisteredCount(result))
            }
            gotDevice.deviceType = (type)
            gotDevice.deviceInfo = (deviceInfoBean)
            gotDevice.mac = (address)
            gotDevice.scaleName = (deviceName)
            gotDevice.internalModel = (internalModel)
            gotDevice.rssi = (result.getRssi())
            gotDevice.scanResult = (result)
            gotDevice
        })
    }
}
