package app.ble.scan.presenter

import android.os.Handler
import android.os.Looper
import app.data.storage.TorraVelDeviceRepository
import app.debug.log.Logger
import app.device.repository.DeviceRepository
import app.health.sync.SHealthBaseWriter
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

    /** Stores a weighing the user confirmed and sends it to the server. */
    private fun processMeasuredData(model: MeasuredDataModel) {
        MeasuredDataRepository.uploadModel(view.getHostContext(), model)
    }

    /** The weighing was refused: the view lets the scale go. */
    private fun releaseBleView() {
        view.hideLoading()
    }

    class LoadingSubscriber : DefaultSubscriber<Boolean>()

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

    object MeasureErrorLogger : Action1<Throwable> {
        override fun call(e: Throwable) {
            Logger.logBle("showMeasuredData", "getDeviceInfoWithInternalModel失败：" + e.localizedMessage)
        }
    }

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

            override fun onCancel() {
                releaseBleView()
                view.refreshUi()
            }
        }
    }
}
