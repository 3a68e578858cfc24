package app.wrist.presenter

import android.graphics.BitmapFactory
import app.data.storage.DeviceRepository
import app.ui.contract.BraceletHomeContract
import app.wrist.callback.ObjectListener
import app.config.prefs.ConfigPreferences
import app.wrist.repository.WristBandInfoRepository
import app.wrist.repository.WristDataRepository
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.view.view.BindDeviceActivity
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.wrist.bean.StepDataBean
import com.torravel.foreign.wrist.bean.WristDataModel
import com.torravel.foreign.wrist.bean.WristInfoBean
import com.torravel.foreign.wrist.ui.activity.BraceletActiveActivity
import com.torravel.foreign.wrist.ui.activity.BraceletHeartActivity
import com.torravel.foreign.wrist.ui.activity.BraceletSettingActivity
import com.torravel.foreign.wrist.ui.activity.BraceletSleepActivity
import cz.umax.uscale.R
import java.util.ArrayList
import java.util.Date

class BraceletHomePresenter(view: ObjectListener) : BasePresenter<ObjectListener>(view), BraceletHomeContract {


    private val deviceManager = DeviceRepository()

    fun loadHomeList(userId: Long?, color: Int) {
        val list = ArrayList<Any>()
        var bitmap =
            BitmapFactory.decodeResource(view.hostContext.resources, R.drawable.icon_bracelet_heart)
        bitmap = ImageUtils.replaceColorPixExceptWhite(bitmap, color)
        var sleepBitmap =
            BitmapFactory.decodeResource(view.hostContext.resources, R.drawable.icon_bracelet_sleep)
        sleepBitmap = ImageUtils.replaceColorPixExceptWhite(sleepBitmap, color)
        var settingBitmap =
            BitmapFactory.decodeResource(view.hostContext.resources, R.drawable.icon_bracelet_smart)
        settingBitmap = ImageUtils.replaceColorPixExceptWhite(settingBitmap, color)
        // userId must be non-null here, or this throws.
        val datas = WristDataRepository.getAllData(userId!!)
        if (datas.isNotEmpty()) {
            // datas[0] supplies the step, calorie and distance figures.
            val model = datas[0]
            // A goal of 5000 steps is shown when none is stored.
            val stepGoal =  ConfigPreferences.getCachedInstance().getWristBandInt("sp_key_goal_step", 5000)
            list.add(
                StepDataBean(
                    model.steps.toString(),
                    stepGoal.toString(),
                    model.calories.toString(),
                    model.distance.toString()
                )
            )
            val heartRateModels = ArrayList<WristDataModel>()
            datas.forEach { model ->
                if (model.aveHeartRate != 0) {
                    heartRateModels.add(model)
                }
            }
            if (heartRateModels.isEmpty()) {
                // Placeholders use time 0 and an empty value, so the list always has the same four
                // entries in the same order.
                list.add(
                    WristInfoBean(
                        bitmap,
                        view.hostContext.getString(R.string.heartRate),
                        0,
                        "",
                        0,
                        false
                    )
                )
            } else {
                val wristDataModel = heartRateModels[0]
                list.add(
                    WristInfoBean(
                        bitmap,
                        view.hostContext.getString(R.string.heartRate),
                        wristDataModel.dayTimeStamp,
                        wristDataModel.curHeartRate.toString(),
                        0,
                        false
                    )
                )
            }

            val sleepModels = ArrayList<WristDataModel>()
            datas.forEach { model ->
                if (model.sleepTime != 0L) {
                    sleepModels.add(model)
                }
            }
            if (sleepModels.isEmpty()) {
                list.add(
                    WristInfoBean(
                        sleepBitmap,
                        view.hostContext.getString(R.string.sleep),
                        0,
                        "",
                        0,
                        false
                    )
                )
            } else {
                val model = sleepModels[0]
                // The shown sleep value is the sum of deep, light and wake sleep from the first
                // model with a non-zero sleepTime.
                val total = model.deepSleep + model.lightSleep + model.wakeSleep
                list.add(
                    WristInfoBean(
                        sleepBitmap,
                        view.hostContext.getString(R.string.sleep),
                        model.dayTimeStamp,
                        total.toString(),
                        0,
                        false
                    )
                )
            }
        } else {
            list.add(StepDataBean("", "", "", ""))
            list.add(
                WristInfoBean(
                    bitmap,
                    view.hostContext.getString(R.string.heartRate),
                    0,
                    "",
                    0,
                    false
                )
            )
            list.add(
                WristInfoBean(
                    sleepBitmap,
                    view.hostContext.getString(R.string.sleep),
                    0,
                    "",
                    0,
                    false
                )
            )
        }

        val wristInfo = WristBandInfoRepository.getBandInfo(userId)
        list.add(
            WristInfoBean(
                settingBitmap,
                view.hostContext.getString(
                    R.string.wisdom_bracelet
                ), Date().time, "", wristInfo!!.version, true
            )
        )
        view.onObjectData(list)
    }

    fun openBraceletActive() {
        if (!UserManager.isMasterUser) return
        val intent = BraceletActiveActivity.newIntent(view.hostContext)
        view.hostContext.startActivity(intent)
    }

    fun onItemClick(itemName: String, isElectricityWrist: Boolean) {
        // Non-master users get no navigation from any item.
        if (!UserManager.isMasterUser) return
        // Items are matched by their localized title, so these must use the same string resources
        // as loadHomeList.
        if (itemName == view.hostContext.getString(R.string.heartRate)) {
            val intent = BraceletHeartActivity.newIntent(view.hostContext)
            view.hostContext.startActivity(intent)
        } else if (itemName == view.hostContext.getString(R.string.sleep)) {
            val intent = BraceletSleepActivity.newIntent(view.hostContext)
            view.hostContext.startActivity(intent)
        } else if (itemName == view.hostContext.getString(R.string.wisdom_bracelet)) {
            // With no wrist device stored, tapping the band entry opens device binding instead of
            // settings.
            if (deviceManager.getWristDevice() == null) {
                val intent =
                    BindDeviceActivity.newIntent(view.hostContext)
                view.hostContext.startActivity(intent)
            } else {
                val intent = BraceletSettingActivity.newIntent(view.hostContext, isElectricityWrist)
                view.hostContext.startActivity(intent)
            }
        }
    }
}
