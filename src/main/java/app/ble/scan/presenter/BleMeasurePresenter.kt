/*
 * Manages a single scale connection and turns its readings into stored weighings. `device` holds
 * the scale that is connected or connecting, and `listening` gates whether a scan result may start
 * a new connection. `scaleCallback` forwards connect, weight, result and disconnect events to the
 * optional `UnsteadyWeightListener`, and steady weights to the `MeasureViewListener`. A finished
 * measurement becomes a `MeasuredDataModel` for the current or master user. `UserInfoWarnAction`
 * asks the user to confirm; on confirm it copies the scale user's details into the model, uploads
 * it and hands it to the health link.
 */
package app.ble.scan.presenter

import android.app.Activity
import android.os.Handler
import app.ble.measure.listener.UnsteadyWeightListener
import com.dravanex.scale.ble.ScaleBleService
import com.dravanex.scale.model.BleScaleData
import com.torravel.foreign.measure.view.view.MeasureViewListener
import com.torravel.foreign.system.model.ble.ScanDevice
import com.torravel.foreign.user.model.UserManager
import android.os.Looper
import app.data.storage.TorraVelDeviceRepository
import app.debug.log.Logger
import app.device.repository.DeviceRepository
import app.health.sync.SHealthBaseWriter
import app.health.sync.SHealthLink
import app.measure.UserRepository
import app.measure.device.MeasuredDataRepository
import app.debug.format.StringFormatter
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.DefaultSubscriber
import com.torravel.foreign.measure.bean.OnBelsaFenBean
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.MessageDialog
import com.dravanex.scale.model.BleUser
import com.samsung.android.sdk.healthdata.HealthPermissionManager
import cz.umax.uscale.R
import rx.functions.Action1

class BleMeasurePresenter(view: BleScanView) : BasePresenter<BleScanView>(view) {

    private val bleCase: DeviceRepository by lazy { DeviceRepository() }
    private val scaleDataRepo: TorraVelDeviceRepository by lazy { TorraVelDeviceRepository() }
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    private val healthRepo: UserRepository by lazy { UserRepository() }

    private val healthPermissions: Set<HealthPermissionManager.PermissionKey> by lazy {
        setOf(HealthPermissionManager.PermissionKey("com.samsung.health.weight", HealthPermissionManager.PermissionType.WRITE))
    }

    /**
     * Stays null when the primary constructor is used, so every callback to it is skipped through
     * the safe call.
     */
    private var listener: UnsteadyWeightListener? = null
    private var measureViewListener: MeasureViewListener? = null
    /**
     * Set before the connection is attempted, so any other scan result that arrives during the
     * attempt is refused by `connectDevice`.
     */
    private var device: ScanDevice? = null
    private var listening = false

    /** For a screen that weighs on its own (the baby weighings): the [activity] is its scan view. */
    constructor(listener: UnsteadyWeightListener, activity: Activity) : this(activity as BleScanView) {
        this.listener = listener
    }

    /** No scale connected or connecting. */
    fun idle(): Boolean = device == null

    fun startListening() {
        listening = true
    }

    fun setMeasureViewListener(l: MeasureViewListener) {
        measureViewListener = l
    }

    /** Lets the scale go and stops taking weighings. */
    fun initMeasure() {
        device?.let { ScaleBleService.disconnect(it.mac) }
        device = null
        listening = false
    }

    /** Lets the scale go, ready for the next weighing. */
    fun resumeMeasure() {
        // `initMeasure` turns listening off, so it must run first; listening is then switched back
        // on so the next scan result can connect.
        initMeasure()
        listening = true
    }

    /** Connects to the scale the scan found; false when listening is off, a scale is taken or it is out of reach. */
    fun connectDevice(scanDevice: ScanDevice): Boolean {
        // Returns false when listening is off or a scale is already held. In both cases the
        // current connection is left alone.
        if (!listening || device != null) return false
        // The scale is claimed before calling the service, so callbacks that arrive during the
        // connect already find it. If the connect fails, the claim is undone so a later scan can
        // retry.
        device = scanDevice
        if (!ScaleBleService.connect(scanDevice.mac, scaleCallback)) {
            device = null
            return false
        }
        return true
    }

    private val scaleCallback = object : ScaleBleService.Callback {
        override fun onConnected(mac: String) {
            listener?.onConnected()
        }

        override fun onWeight(mac: String, weight: Double, steady: Boolean) {
            // Every reading, steady or not, goes to the listener with a fixed `false` second
            // argument. Only steady readings reach the measure view.
            listener?.onMeasureStart(weight.toFloat(), false, steady)
            if (steady) measureViewListener?.onWeightReceived(mac, weight)
        }

        override fun onMeasured(mac: String, data: BleScaleData) {
            // The result is dropped if the scale was already released, for example by
            // `initMeasure`, before the measurement arrived.
            val scale = device ?: return
            // Prefers the current user and falls back to the master user. With neither, the
            // measurement is dropped.
            val user = UserManager.currentUser ?: UserManager.getMasterUser() ?: return
            val model = MeasuredDataModel()
            model.fillFromScaleData(data, user)
            model.scaleName = scale.scaleName
            model.internalModel = scale.internalModel
            listener?.onMeasured(model)
        }

        override fun onDisconnected(mac: String) {
            // The held scale is only cleared when the disconnect is for its own mac, so a
            // disconnect from a different scale does not free the current one. The listener is
            // told in every case.
            if (device?.mac == mac) device = null
            listener?.onDisconnected()
        }
    }

    /** Stores a weighing the user confirmed and sends it to the server and the health services. */
    private fun processMeasuredData(model: MeasuredDataModel) {
        // Stores and uploads first, then passes the model to the health link. That link is created
        // lazily on the first weighing.
        MeasuredDataRepository.uploadModel(view.getHostContext(), model)
        health.upload(model)
    }

    /**
     * The host context is cast to `Activity` on first use and throws there if it is not one.
     */
    private val health by lazy { SHealthLink(view.getHostContext() as Activity) }

    /** The weighing was refused: the view lets the scale go. */
    private fun releaseBleView() {
        view.hideLoading()
    }

    class LoadingSubscriber : DefaultSubscriber<Boolean>()

    /**
     * Maps a bean to its `belsaFenId`, the same way `BelsaFenIdMapper` does.
     */
    object BelsaFenIdSelector : (OnBelsaFenBean) -> CharSequence {
        override fun invoke(it: OnBelsaFenBean): CharSequence {
            return it.belsaFenId
        }
    }

    class FlagSubscriber : DefaultSubscriber<Boolean>()

    object BelsaFenIdMapper : (OnBelsaFenBean) -> CharSequence {
        override fun invoke(u: OnBelsaFenBean): CharSequence {
            return u.belsaFenId
        }
    }

    class DeviceCallbackAdapter : SHealthBaseWriter.Callback

    /**
     * Logs only the error's localized message under the `showMeasuredData` tag.
     */
    object MeasureErrorLogger : Action1<Throwable> {
        override fun call(e: Throwable) {
            Logger.logBle("showMeasuredData", "getDeviceInfoWithInternalModel失败：" + e.localizedMessage)
        }
    }

    /**
     * Runs with a Boolean result and shows the user-info confirmation only when it is true. The
     * message is filled with the name, the height and the scale user's age.
     */
    inner class UserInfoWarnAction(
        private val userName: String,
        private val userHeight: Int,
        private val user: BleUser,
        private val model: MeasuredDataModel
    ) : Action1<Boolean> {

        override fun call(b: Boolean) {
            if (!b) return

            val msg = StringFormatter.format(
                view.getHostContext(), R.string.user_info_warn,
                userName, userHeight.toString(), "${user.age}"
            )

            val builder = MessageDialog.MessageDialogBuilder()
            builder.setMessage(msg)
            builder.setButtons(R.string.cancel, R.string.sure)
            builder.setButtonColors(intArrayOf(R.color.blue))
            builder.setContext(view.getHostContext())
            builder.setOnClickListener(UserInfoDialogListener())
            builder.create().show()
        }

        inner class UserInfoDialogListener : BaseDialog.DialogListener() {
            /**
             * Overwrites the model's gender, birthday, height, weight and body fat with the scale
             * user's values before storing it. After that the UI is redrawn and the user dialog is
             * shown.
             */
            override fun onConfirm() {
                model.gender = (user.gender)
                model.birthday = (user.birthday)
                model.height = (user.height.toFloat())
                model.weight = (user.weight.toFloat())
                model.bodyFat = (user.bodyfat.toFloat())
                Logger.logDebug("onNeedUpdateLocalUserInfo--after", model.toString())
                processMeasuredData(model)
                view.refreshUi()
                view.showUserDialog(user)
            }

            /**
             * On cancel the model is neither stored nor uploaded; only the loading indicator is
             * hidden and the UI redrawn.
             */
            override fun onCancel() {
                releaseBleView()
                view.refreshUi()
            }
        }
    }
}
