package app.measure.presenter

import app.health.sync.SHealthLink
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import app.ble.base.util.BluetoothUtils
import app.ble.scan.presenter.ScaleMethodResolver
import app.debug.log.Logger
import app.measure.device.MeasuredDataRepository
import app.measure.model.toBelsaFen
import app.measure.BelsaFenInfoStore
import app.measure.resistance.ScaleResistanceAdjuster
import app.measure.view.WeightView
import app.report.item2.ChartDataBuilder
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.dravanex.scale.ble.ScaleBleService
import com.dravanex.scale.model.BleScaleData
import com.dravanex.scale.model.ScaleMeasuredBean
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.system.model.ble.ScanDevice
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.model.UserModel

/**
 * Connects to a scale the scan found, follows its weights and turns its weighing into a saved measurement:
 * the algorithm is chosen (ScaleMethodResolver), the impedances mended (ScaleResistanceAdjuster), the body
 * composition computed for the user, then the measurement is stored and sent to the server.
 */
class BlePresenter(private val view: BleStateView, private val activity: Activity) : ScaleBleService.Callback {

    private val handler = Handler(Looper.getMainLooper())
    private var weightView: WeightView? = null
    private var device: ScanDevice? = null
    private var connected = false
    private var temporary = false
    private var wrap = false
    private var owner = true
    private var registered = false
    /** Samsung Health, for the weighings sent on to the health services (ThirdUploadDataUtils). */
    private val sHealth by lazy { SHealthLink(activity) }
    /** The users of a Wi-Fi (dual-mode) scale, kept on the scale and on the server. */
    private val wspUsers = WspUserSync(view)

    private val connectTimeout = Runnable {
        val current = device
        Logger.logBle("BlePresenter", "connect timeout", current?.mac)
        if (current != null && !connected) {
            ScaleBleService.disconnect(current.mac)
            device = null
            view.onConnectTimeout()
        }
    }

    private val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action != BluetoothAdapter.ACTION_STATE_CHANGED) return
            when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                BluetoothAdapter.STATE_OFF -> disconnect()
                BluetoothAdapter.STATE_ON -> refreshScan()
            }
        }
    }

    /** With [wrap] the presenter reports searching and transfer states too, as a screen of its own would. */
    fun setupWrap(wrap: Boolean) {
        this.wrap = wrap
    }

    /** Weighings are for the main user when [owner], else for the user chosen in the app. */
    fun setOwner(owner: Boolean) {
        this.owner = owner
    }

    /** Follows the Bluetooth switch: off drops the connection, on makes ready for the next scale. */
    fun registerScan() {
        sHealth.connect()
        if (!registered) {
            activity.registerReceiver(bluetoothReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
            registered = true
        }
    }

    fun setScanListener(listener: WeightView) {
        weightView = listener
    }

    /** Ready for the next scale the scan finds (a connection in progress is kept). */
    fun refreshScan() {
        if (!connected) {
            device?.let {
                handler.removeCallbacks(connectTimeout)
                ScaleBleService.disconnect(it.mac)
            }
            device = null
        }
        if (wrap) view.setBleSearching(true)
    }

    /**
     * Connects to [scanDevice] unless a scale is connected or connecting already; [temporary] for a guest
     * weighing. False when the scale is not taken.
     */
    @JvmOverloads
    fun connectDevice(scanDevice: ScanDevice, temporary: Boolean = false): Boolean {
        if (device != null) return false
        if (scanDevice.isModel131 && isWspFull(scanDevice)) {
            view.onDeviceFound(scanDevice.measureType, scanDevice, System.currentTimeMillis())
            return false
        }
        device = scanDevice
        this.temporary = temporary
        if (temporary) view.onTemporaryConnecting() else view.onBleConnecting()
        if (!ScaleBleService.connect(scanDevice.mac, this)) {
            device = null
            return false
        }
        handler.postDelayed(connectTimeout, CONNECT_TIMEOUT_MS)
        return true
    }

    fun disconnect() {
        handler.removeCallbacks(connectTimeout)
        val current = device
        device = null
        if (current != null) ScaleBleService.disconnect(current.mac)
    }

    fun destroy() {
        disconnect()
        sHealth.cancel()
        weightView = null
        if (registered) {
            activity.unregisterReceiver(bluetoothReceiver)
            registered = false
        }
    }

    fun isBleOpen(): Boolean = BluetoothUtils.isBluetoothEnabled(activity)

    override fun onConnected(mac: String) {
        if (device?.mac != mac) return
        handler.removeCallbacks(connectTimeout)
        connected = true
        if (wrap) view.setBleSearching(false)
        view.onBleConnected()
        view.onStartTransfer(true)
        val scale = device
        if (scale != null && scale.isModel131) weighedUser()?.let { wspUsers.onConnected(scale, it) }
    }

    /** A Wi-Fi scale whose slots (subType) are all taken (measureType), none of them by the user weighing. */
    private fun isWspFull(scale: ScanDevice): Boolean {
        val user = weighedUser() ?: return false
        return scale.subType > 0 && scale.measureType >= scale.subType &&
            BelsaFenInfoStore.getByUserAndMac(user.userId.toString(), scale.mac) == null
    }

    override fun onWeight(mac: String, weight: Double, steady: Boolean) {
        if (device?.mac != mac) return
        val eightScale = device?.isModel131 == true
        weightView?.onWeightUnsteady(weight.toFloat(), eightScale, steady)
    }

    override fun onMeasured(mac: String, data: BleScaleData) {
        val scale = device ?: return
        if (scale.mac != mac) return
        val user = weighedUser() ?: return
        val model = measure(scale, data, user)
        MeasuredDataRepository.uploadModel(activity, model)
        sHealth.upload(model)
        weightView?.onWeightStable(model.weight, true)
        weightView?.onMeasuredData(model)
        val info = scale.deviceInfo ?: DeviceInfoModel.fromScale(model.scaleName, model.internalModel)
        weightView?.showData(ChartDataBuilder(model, info, activity))
    }

    override fun onDisconnected(mac: String) {
        val wasConnected = connected
        connected = false
        if (!wasConnected && device?.mac == mac) {
            handler.removeCallbacks(connectTimeout)
            return connectTimeout.run()
        }
        if (device?.mac == mac) device = null
        if (wasConnected) view.onBleDisconnected()
    }

    private fun weighedUser(): UserModel? =
        if (owner) UserManager.getMasterUser() else UserManager.currentUser ?: UserManager.getCachedUser()

    /** The weighing as a measurement of [user] on [scale]. */
    private fun measure(scale: ScanDevice, data: BleScaleData, user: UserModel): MeasuredDataModel {
        data.method = ScaleMethodResolver.resolveMethod(data.method, user, scale.internalModel)
        val bean = ScaleMeasuredBean()
        bean.data = data
        bean.user = user.toBelsaFen()
        val adjusted = ScaleResistanceAdjuster().adjust(bean)
        adjusted.calculate()
        weightView?.onBleUser(adjusted.user)
        val model = MeasuredDataModel()
        model.fillFromScaleData(adjusted.data, user)
        model.scaleName = scale.scaleName
        model.internalModel = scale.internalModel
        model.scaleType = scale.deviceType
        return model
    }

    companion object {
        private const val CONNECT_TIMEOUT_MS = 15_000L
    }
}
