/*
 * Builds the four cards of the wristband home list and sends taps on them to the matching screens.
 * loadHomeList recolors three drawable icons with the given color and reads the user's stored
 * wristband records and band info. It always emits a step card, a heart-rate card, a sleep card
 * and a band card, in that order, with blank values where no record fits. onItemClick tells the
 * cards apart by their localized titles, so those titles and the names passed back must match.
 * Both navigation methods return early unless UserManager reports a master user.
 */
package app.wrist.presenter

import android.graphics.BitmapFactory
import app.data.storage.TorraVelDeviceRepository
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


    private val deviceManager = TorraVelDeviceRepository()

    /**
     * color is passed to ImageUtils to recolor the heart, sleep and band icons before they go onto
     * the cards.
     */
    fun loadHomeList(userId: Long?, color: Int) {
        val list = ArrayList<Any>()
        var bitmap =
            BitmapFactory.decodeResource(view.getHostContext().resources, R.drawable.icon_bracelet_heart)
        bitmap = ImageUtils.replaceColorPixExceptWhite(bitmap, color)
        var sleepBitmap =
            BitmapFactory.decodeResource(view.getHostContext().resources, R.drawable.icon_bracelet_sleep)
        sleepBitmap = ImageUtils.replaceColorPixExceptWhite(sleepBitmap, color)
        var settingBitmap =
            BitmapFactory.decodeResource(view.getHostContext().resources, R.drawable.icon_bracelet_smart)
        settingBitmap = ImageUtils.replaceColorPixExceptWhite(settingBitmap, color)
        // The !! throws a NullPointerException for a null userId before any card is added.
        val datas = WristDataRepository.getAllData(userId!!)
        if (datas.isNotEmpty()) {
            // Only the first record feeds the step card; its walk, calorie and distance values are
            // shown as text.
            val model = datas[0]
            // If no goal is stored, the step card shows 5000.
            val stepGoal =  ConfigPreferences.getCachedInstance().getWristBandInt("sp_key_goal_step", 5000)
            list.add(
                StepDataBean(
                    model.walkStep.toString(),
                    stepGoal.toString(),
                    model.burnCalories.toString(),
                    model.distance.toString()
                )
            )
            // For the heart card, the first record with a nonzero average heart rate supplies the
            // time stamp, but the value shown is that record's current heart rate.
            val heartRateModels = ArrayList<WristDataModel>()
            datas.forEach { model ->
                if (model.averageHeartRate != 0) {
                    heartRateModels.add(model)
                }
            }
            if (heartRateModels.isEmpty()) {
                list.add(
                    WristInfoBean(
                        bitmap,
                        view.getHostContext().getString(R.string.heartRate),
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
                        view.getHostContext().getString(R.string.heartRate),
                        wristDataModel.dayTimeStamp,
                        wristDataModel.currentHeartRate.toString(),
                        0,
                        false
                    )
                )
            }

            // For the sleep card, the first record with a nonzero sleep start time is used.
            val sleepModels = ArrayList<WristDataModel>()
            datas.forEach { model ->
                if (model.sleepStartTime != 0L) {
                    sleepModels.add(model)
                }
            }
            if (sleepModels.isEmpty()) {
                list.add(
                    WristInfoBean(
                        sleepBitmap,
                        view.getHostContext().getString(R.string.sleep),
                        0,
                        "",
                        0,
                        false
                    )
                )
            } else {
                val model = sleepModels[0]
                // The shown value is the sum of deep, light and conscious sleep; for example, 120
                // + 240 + 30 gives "390", in whatever unit the record stores.
                val total = model.deepSleepTime + model.lightSleepTime + model.consciousSleepTime
                list.add(
                    WristInfoBean(
                        sleepBitmap,
                        view.getHostContext().getString(R.string.sleep),
                        model.dayTimeStamp,
                        total.toString(),
                        0,
                        false
                    )
                )
            }
        } else {
            // With no records, the step card gets four empty strings, and the heart and sleep
            // cards get zero time stamps and empty values.
            list.add(StepDataBean("", "", "", ""))
            list.add(
                WristInfoBean(
                    bitmap,
                    view.getHostContext().getString(R.string.heartRate),
                    0,
                    "",
                    0,
                    false
                )
            )
            list.add(
                WristInfoBean(
                    sleepBitmap,
                    view.getHostContext().getString(R.string.sleep),
                    0,
                    "",
                    0,
                    false
                )
            )
        }

        // The band card is added in both branches. It is stamped with the current time and carries
        // the stored battery info, and the !! throws if no band info is stored for this user.
        val wristInfo = WristBandInfoRepository.getBandInfo(userId)
        list.add(
            WristInfoBean(
                settingBitmap,
                view.getHostContext().getString(
                    R.string.wisdom_bracelet
                ), Date().time, "", wristInfo!!.batteryInfo, true
            )
        )
        // The view receives a mixed list of one StepDataBean followed by three WristInfoBeans, and
        // only the band card has its last flag set to true.
        view.onObjectData(list)
    }

    fun openBraceletActive() {
        if (!UserManager.isMasterUser()) return
        val intent = BraceletActiveActivity.newIntent(view.getHostContext())
        view.getHostContext().startActivity(intent)
    }

    /**
     * itemName is compared with strings in the current locale, so a name that matches none of the
     * three titles is ignored.
     */
    fun onItemClick(itemName: String, isElectricityWrist: Boolean) {
        if (!UserManager.isMasterUser()) return
        if (itemName == view.getHostContext().getString(R.string.heartRate)) {
            val intent = BraceletHeartActivity.newIntent(view.getHostContext())
            view.getHostContext().startActivity(intent)
        } else if (itemName == view.getHostContext().getString(R.string.sleep)) {
            val intent = BraceletSleepActivity.newIntent(view.getHostContext())
            view.getHostContext().startActivity(intent)
        } else if (itemName == view.getHostContext().getString(R.string.wisdom_bracelet)) {
            // The band card opens the binding screen when no wrist device is registered; otherwise
            // it opens the settings screen and passes isElectricityWrist on.
            if (deviceManager.getWristDevice() == null) {
                val intent =
                    BindDeviceActivity.newIntent(view.getHostContext())
                view.getHostContext().startActivity(intent)
            } else {
                val intent = BraceletSettingActivity.newIntent(view.getHostContext(), isElectricityWrist)
                view.getHostContext().startActivity(intent)
            }
        }
    }
}
