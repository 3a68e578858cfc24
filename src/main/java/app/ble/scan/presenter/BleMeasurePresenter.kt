package app.ble.scan.presenter

import android.os.Handler
import android.os.Looper
import app.data.storage.TorraVelDeviceRepository
import app.debug.log.Logger
import app.device.repository.DeviceRepository
import app.health.sync.SHealthBaseWriter
import app.measure.UserRepository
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
                bleView.hostContext, R.string.user_info_warn,
                userName, userHeight.toString(), "${user.i()}"
            )

            val builder = MessageDialog.MessageDialogBuilder()
            builder.setMessage(msg)
            builder.setButtons(R.string.cancel, R.string.sure)
            builder.setButtonColors(intArrayOf(R.color.blue))
            builder.setContext(bleView.hostContext)
            builder.setOnClickListener(UserInfoDialogListener())
            builder.create().show()
        }

        inner class UserInfoDialogListener : BaseDialog.DialogListener() {
            override fun onConfirm() {
                model.setGender(user.d())
                model.setAge(user.i())
                model.setHeight(user.h())
                model.setWeight(user.e().toFloat())
                model.setBodyFat(user.g().toFloat())
                Logger.logDebug("onNeedUpdateLocalUserInfo--after", model.toString())
                processMeasuredDataOf(this@BleMeasurePresenter, model)
                bleView.refreshUi()
                bleView.showUserDialog(user)
            }

            override fun onCancel() {
                releaseBleViewOf(this@BleMeasurePresenter)
                bleView.refreshUi()
            }
        }
    }
}
