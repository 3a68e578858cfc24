/*
 * Builds and drives the wristband settings screen for the SyncListener view. It assembles a list
 * of a device header, setting rows and an unbind label from stored band info and wrist-band
 * preferences, and routes row taps to the matching activities. It also runs the unbind and
 * firmware upgrade flows. The connected and canUpgrade flags are set by the caller through
 * setConnected and setUpgradable, and both handleItemClick and checkFirmwareUpdate read them, so
 * they should be set before taps are handled. Firmware checks subscribe to the latest bound
 * device, query a version service, and open the update activity when a download URL comes back.
 */
package app.wrist.presenter

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.data.storage.TorraVelDeviceRepository
import app.data.storage.DeviceInfoRepository
import app.util.date.DateUtils
import app.debug.log.Logger
import app.config.prefs.ConfigPreferences
import app.debug.format.StringFormatter
import app.device.repository.DeviceRepository
import app.widget.toast.ToastUtil
import app.wrist.ble.disconnectWrist
import app.wrist.service.WristDataService
import app.wrist.repository.WristBandInfoRepository
import app.ui.upload.MeasureUploader
import app.ui.contract.UploadContract
import app.wrist.callback.SyncListener
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.DefaultSubscriber
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.MessageDialog
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.wrist.bean.BraceletInfoBean
import com.torravel.foreign.wrist.bean.BraceletSettingBodyBean
import com.torravel.foreign.wrist.bean.WristVersionBean
import com.torravel.foreign.wrist.dfu.WristUpdateActivity
import com.torravel.foreign.wrist.ui.activity.CallReminderActivity
import com.torravel.foreign.wrist.ui.activity.HeartRateTestActivity
import com.torravel.foreign.wrist.ui.activity.NewAlarmClockActivity
import com.torravel.foreign.wrist.ui.activity.SetMoreActivity
import com.torravel.foreign.wrist.ui.activity.SetSedentaryActivity
import com.torravel.foreign.wrist.ui.activity.SmartReminderActivity
import com.torravel.foreign.wrist.ui.activity.WristSetGoalActivity
import cz.umax.uscale.R
import rx.functions.Action1
import java.util.Date

/**
 * Wristband settings page
 * <p/>
 * Wristband settings list of business-related processing classes
 */
class BraceletSettingPresenter(view: SyncListener) : BasePresenter<SyncListener>(view), UploadContract {
    /**
     * Seeded from the same preference key that setRecognition writes, defaulting to true when the
     * key is absent, so the value persists between presenter instances.
     */
    private var recognitionEnabled: Boolean = ConfigPreferences.getCachedInstance().getWristBandBoolean("key_wrist_recognition", true)
    /**
     * Stays false until setConnected(true) is called, and while false handleItemClick rejects
     * every row except the equipment upgrade entry.
     */
    private var connected: Boolean = false
    /**
     * Stays false until setUpgradable(true) is called, and while false checkFirmwareUpdate shows
     * the already-updated toast and stops before any network call.
     */
    private var canUpgrade: Boolean = false
    private val tag = "BraceletSettingPresenterImpl"

    private val deviceManager by lazy {
        DeviceInfoRepository()
    }

    /**
     * Created lazily with this presenter passed in as its UploadContract, and used here only by
     * the unbind dialog.
     */
    private val settingAdapter: MeasureUploader by lazy { MeasureUploader(this) }

    /**
     * Built once on first use and shared by every checkFirmwareUpdate call, whereas the unbind
     * dialog asks DeviceRepository for a new observable each time.
     */
    private val deviceObservable by lazy {
        DeviceRepository().fetchLatestDevice()
    }
    private val repository: TorraVelDeviceRepository by lazy { TorraVelDeviceRepository() }
    private val wristApi: WristDataService by lazy { WristDataService() }

    /**
     * Updates the cached field and the stored preference together, so isRecognitionEnabled and the
     * row text built in showSettingList agree. It then reports the new value to the view through
     * onSyncResult.
     */
    fun setRecognition(enabled: Boolean) {
        recognitionEnabled = enabled
        ConfigPreferences.getCachedInstance().editWristBand().putBoolean("key_wrist_recognition", enabled).apply()
        view.onSyncResult(enabled)
    }

    fun isRecognitionEnabled(): Boolean {
        return recognitionEnabled
    }

    fun isConnected(): Boolean {
        return connected
    }

    //    ------------------------------------------------------------------------ extended method
    fun showUnbindDialog() {
        val builder = MessageDialog.MessageDialogBuilder()
        builder.setMessage(view.getHostContext().getString(R.string.wristbandRequestCancelBind))
        builder.setButtons(R.string.cancel, R.string.sure)
        builder.setContext(view.getHostContext())
        builder.setOnClickListener(object : BaseDialog.OnClickListener {
            override fun onClick(index: Int) {
                // Index 1 is the second button, the confirm label from setButtons, so tapping
                // cancel (index 0) does nothing.
                if (index == 1) {
                    // A null device shows a no-bound-device toast instead of unbinding.
                    DeviceRepository().fetchLatestDevice().subscribe(Action1({ device ->
                        if (device == null) {
                            ToastUtil.show(view.getHostContext(), view.getHostContext().getString(R.string.noBindDevice))
                        } else {
                            // Only the MAC is copied into a fresh model, so unbindModel receives
                            // an address and no other device fields.
                            val data = TorraVelDeviceModel()
                            data.mac = device.mac
                            settingAdapter.unbindModel(data)
                        }
                    }), Action1<Throwable> {
                        // Errors are only logged and the user sees no message.
                        Logger.logError(tag, "unBindWrist出错:${it.message}")
                    })
                }
            }
        })
        builder.create().show()
    }

    fun setUpgradable(canUpgrade: Boolean) {
        this.canUpgrade = canUpgrade
    }

    /**
     * Shared by the success and failure callbacks. The band is disconnected, receivers get a
     * refresh broadcast with key_is_connect set to false, and the view restarts through onStart.
     */
    private fun unbindLocal(mac: String) {
        view.getHostContext().disconnectWrist(mac)
        LocalBroadcastManager.getInstance(view.getHostContext()).sendBroadcast(Intent("broadcast_refresh").putExtra("key_is_connect", false))
        view.onStart()
    }

//    ------------------------------------------------------------------------ base method

    fun setConnected(connected: Boolean) {
        this.connected = connected
    }


    /**
     * Emits the list in a fixed order: one BraceletInfoBean header, nine BraceletSettingBodyBean
     * rows, then a plain String with the unbind label. It requires stored band info for userId and
     * a stored wrist device, because both are force-unwrapped.
     */
    fun showSettingList(userId: Long) {
        val firstList = ArrayList<Any>()
        //取出个人信息与手环信息
        val bandInfo = WristBandInfoRepository.getBandInfo(userId)
        // The !! throws if no wrist device is stored. deviceModel may still be null, and the
        // header then falls back to a fixed default name.
        val device = repository.getWristDevice()!!
        val deviceModel = deviceManager.findModel(device.mac, device.internalModel, true)

        val braceletInfoBean = BraceletInfoBean()
        braceletInfoBean.name = deviceModel?.scaleName ?: "QN-Band"
        // bandInfo!! throws when the user has no stored band info. The timestamp is formatted with
        // the pattern dd/MM/yyyy HH:mm and inserted into the synchronized-data string.
        braceletInfoBean.subtitle = StringFormatter.format(view.getHostContext(), R.string.synchronizedData, DateUtils.formatDate(Date(bandInfo!!.timestamp), "dd/MM/yyyy HH:mm"))
        firstList.add(braceletInfoBean)

        val secondList = ArrayList<BraceletSettingBodyBean>()
        val resource = view.getHostContext().getResources()
        val openEnabled = resource.getString(R.string.open)
        val unopenedEnabled = resource.getString(R.string.unopened)
        val multipleEnabled = resource.getString(R.string.multiple)
        val automatic = resource.getString(R.string.heartRateTestAutomatic)
        val heartRateTestManual = resource.getString(R.string.heartRateTestManual)

        //获取SharedPreferences存进去的值
        val sp = ConfigPreferences.getCachedInstance()
        // These are the defaults when a key is absent: the reminder switches are off, heart-rate
        // mode is 0 (shown as automatic), and wrist recognition is on, which matches
        // recognitionEnabled's default.
        val KeyIntelligentReminder = sp.getWristBandBoolean("key_intelligent_reminder", false)//智能提醒
        val alarmStatusBoolean = sp.getWristBandBoolean("key_wrist_alarm_open", false)//闹钟
        val HeartStatus = sp.getWristBandInt("key_heart_rate_detection", 0)  //心率检测
        val CallReminder = sp.getWristBandBoolean("key_call_phone_status", false) //来电提醒
        val SedentaryReminder = sp.getWristBandBoolean("key_wrist_set_sedentary_status", false) //久坐提醒
        val WristBandShow = sp.getWristBandBoolean("key_wrist_recognition", true)//手腕点亮

        // Each switch row picks its right-hand text from its stored flag: true shows the open
        // string and false the unopened string.
        secondList.add(createSettingItem(
                R.drawable.sedentary_reminder_image, R.string.wristbandSetSedentaryReminder, false, false, if (SedentaryReminder) openEnabled else unopenedEnabled))
        secondList.add(createSettingItem(
                R.drawable.intelligent_alarm_clock_reminder_image, R.string.wristbandSetSmartAlarmReminders, false, false, if (alarmStatusBoolean) openEnabled else unopenedEnabled))
        // Arguments follow createSettingItem's order (icon, title, startNewGroup, showLine, right
        // text), so this row draws a line but does not start a new group.
        secondList.add(createSettingItem(
                R.drawable.intelligent_reminder_image,
                R.string.wristbandSetSmartReminders,
                false,
                true,
                if (KeyIntelligentReminder === true) openEnabled else unopenedEnabled))
        // The goal row starts a new group and has empty right-hand text.
        secondList.add(createSettingItem(
                R.drawable.main_service_setgoals, R.string.goal_set, true, false, ""))
        // The take-pictures row always shows the open string, because no stored flag is read for
        // it.
        secondList.add(createSettingItem(
                R.drawable.photograph_image, R.string.wristbandSetTakePictures, false, false, openEnabled))
        // Only a stored 0 maps to automatic, and any other value, such as 1 or 2, shows manual.
        secondList.add(createSettingItem(
                R.drawable.heart_rate_detection_image, R.string.wristbandSetHeartRateTest, false, false, if (HeartStatus == 0) automatic else heartRateTestManual))

        secondList.add(createSettingItem(
                R.drawable.wrist_lift_identification_image, R.string.wristbandSetWristIsAlwaysBright, false, true, if (WristBandShow === true) openEnabled else unopenedEnabled))

        secondList.add(createSettingItem(
                R.drawable.more_image, R.string.wristbandSetMore, true, false, openEnabled))
        // The upgrade row has empty right-hand text. It is the only row handleItemClick lets
        // through while disconnected.
        secondList.add(createSettingItem(
                R.drawable.device_upgrade_image, R.string.wristbandSetEquipmentUpgrade, false, true, ""))
        firstList.addAll(secondList)
        // The trailing entry is a String rather than a bean and carries the cancel-binding label.
        firstList.add(view.getHostContext().getString(R.string.wristbandCancelBind))

        view.onSyncData(firstList)
    }

    /**
     * 创建设置页面的item

     * @param iconRes
     * *
     * @param titleRes
     * *
     * @param startNewGroup
     * *
     * @param showLine
     * *
     * @param rightStr
     * *
     * @return
     */
    fun createSettingItem(iconRes: Int, titleRes: Int, startNewGroup: Boolean, showLine: Boolean, rightStr: String): BraceletSettingBodyBean {
        // Parameters pass straight into the bean constructor in the same order.
        val braceletSettingBodyBean = BraceletSettingBodyBean(iconRes, titleRes, startNewGroup, showLine, rightStr)
        return braceletSettingBodyBean
    }

    /**
     * 处理item 的点击事件
     * 跳转到新的activity

     * @param titleRes item 的文字
     */
    fun handleItemClick(titleRes: Int) {
        // Bluetooth must be on for every row, including the upgrade entry, and this check runs
        // before the connection check.
        val btManager = BluetoothAdapter.getDefaultAdapter()

        if (!btManager.isEnabled()) {
            ToastUtil.show(view.getHostContext(), view.getHostContext().getString(R.string.BLEPoweredOff))
            return
        }

        // 未连接时只允许进入手环升级
        if (!connected && titleRes != R.string.wristbandSetEquipmentUpgrade) {
            ToastUtil.show(view.getHostContext(), view.getHostContext().getString(R.string.unconnectedDevice))
            return
        }

        //                跳转到新的activity
        when (titleRes) {
            // Rows are matched by title resource id, which is the same id given to
            // createSettingItem when the list is built.
            R.string.wristbandSetIncomingCall -> view.getHostContext().startActivity(Intent(view.getHostContext(), CallReminderActivity::class.java))
            R.string.wristbandSetSmartReminders -> view.getHostContext().startActivity(SmartReminderActivity.createIntent(view.getHostContext()))
            R.string.wristbandSetSmartAlarmReminders -> view.getHostContext().startActivity(NewAlarmClockActivity.createIntent(view.getHostContext()))
            R.string.wristbandSetSedentaryReminder -> view.getHostContext().startActivity(SetSedentaryActivity.createIntent(view.getHostContext()))
            R.string.wristbandSetHeartRateTest -> view.getHostContext().startActivity(HeartRateTestActivity.createIntent(view.getHostContext()))
            R.string.wristbandSetMore -> view.getHostContext().startActivity(SetMoreActivity.createIntent(view.getHostContext()))
            R.string.goal_set -> view.getHostContext().startActivity(WristSetGoalActivity.createIntent(view.getHostContext()))
            // The take-pictures row opens no activity and calls the view's onFinish instead.
            R.string.wristbandSetTakePictures -> view.onFinish()

            // 手环升级入口
            R.string.wristbandSetEquipmentUpgrade -> {
                // When no band info is stored for the cached user, an empty version is passed, and
                // checkFirmwareUpdate turns that into version 1.
                val current = WristBandInfoRepository.getBandInfo(UserManager.getCachedUser()!!.id) ?: run {
                    checkFirmwareUpdate("", true)
                    return
                }
                // The firmware version is turned into a string here and parsed back to an Int in
                // checkFirmwareUpdate.
                checkFirmwareUpdate("" + current.firmwareVersion, true)
            }
            else -> {
            }
        }
    }

    /**
     * 检查手环升级

     * @param version 当前的version
     */
    fun checkFirmwareUpdate(version: String, forceUpate: Boolean, showTips: Boolean = true) {
        if (deviceObservable == null) {
            // showTips only controls the not-bound toast, and the upgrade-unavailable toast below
            // always shows.
            if (showTips) {
                ToastUtil.show(view.getHostContext(), "您还没有绑定手环")
            }
            return
        }
        //升级入口打开
        if (!canUpgrade) {
            ToastUtil.show(view.getHostContext(), R.string.wrist_already_update)
            return
        }


        deviceObservable.subscribe(Action1<TorraVelDeviceModel> { model ->
            if (model == null) {
                if (showTips) {
                    ToastUtil.show(view.getHostContext(), "您还没有绑定手环")
                }
                return@Action1
            }
            val scaleType = if (model == null) "0001" else model.internalModel
            // An empty version becomes 1, and any other string is parsed as a decimal Int, so "12"
            // gives 12.
            val versionTypeRaw = if (TextUtils.isEmpty(version)) 1 else Integer.parseInt(version)
            // Hands the model's MAC and internal model type, the parsed version and the force flag
            // to the version check.
            startOta(model.mac, scaleType, versionTypeRaw, forceUpate)
        }, Action1<Throwable> { throwable -> Logger.logError(javaClass.simpleName, throwable) })
    }

    private fun startOta(mac: String, scaleType: String, version: Int, forceUpate: Boolean) {
        // Asks the version service for an upgrade matching this device type and current version,
        // and the reply is handled in onNext.
        wristApi.checkWristbandVersion("Yolanda", scaleType, version).subscribe(object : DefaultSubscriber<WristVersionBean>() {
            override fun onNext(wristVersionBean: WristVersionBean) {
                super.onNext(wristVersionBean)
                if (wristVersionBean == null) {
                    ToastUtil.show(view.getHostContext(), R.string.network_bad)
                    return
                }
                Logger.logDebug(tag, "startOTA:" + wristVersionBean)

                // A reply without an upgrade section means the band is already current.
                if (wristVersionBean?.wristbandUpgrade == null) {
                    ToastUtil.show(view.getHostContext(), R.string.wrist_already_update)
                    return
                }
                val downloadUrl = wristVersionBean.wristbandUpgrade?.downUrl
                // The update activity opens only when both the MAC and the download URL are
                // non-empty and forceUpate is true. With forceUpate false an available update
                // produces no action.
                if (!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(downloadUrl)) {
                    if (forceUpate) {
                        // Passes the new version as a string, the MAC, a fixed target name, the
                        // download URL and false as the last flag.
                        view.getHostContext().startActivity(WristUpdateActivity.Launcher.createIntent(view.getHostContext(), wristVersionBean.wristbandUpgrade?.version.toString(), mac, "DfuTarg", downloadUrl!!, false))
                    }
                }
            }
        })
    }


    fun onUnBindWristSuccess(mac: String) {
        unbindLocal(mac)
    }

    /**
     * Failure still tears down the local binding, so the band is disconnected either way, and only
     * the log entry differs from the success path.
     */
    fun onUnBindWristFailure(message: String?, mac: String) {
        Logger.logError("onUnBindWristFailure", message)
        unbindLocal(mac)
    }

}
