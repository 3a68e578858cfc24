/*
 * Binds one row of the bracelet settings list. It first picks which of the arrow, state text and
 * switch show, based on the row's name resource. It then fills the state text from local alarms,
 * from the bean, or from a firmware check. The firmware path feeds the latest-device observable
 * into WristDataService's version check. It writes back only if the holder has not been rebound in
 * the meantime, which bindToken tracks. Clicks and switch changes go to BraceletSettingPresenter,
 * which also answers the connection and recognition queries.
 */
package app.wrist.settingitems

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.debug.log.Logger
import app.config.prefs.ConfigPreferences
import app.device.repository.DeviceRepository
import app.wrist.ble.WristAlarms
import app.wrist.presenter.BraceletSettingPresenter
import app.wrist.repository.WristBandInfoRepository
import app.wrist.service.WristDataService
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import com.torravel.foreign.other.widget.switchbutton.SwitchButton
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.model.UserModel
import com.torravel.foreign.wrist.bean.AlarmClockBean
import com.torravel.foreign.wrist.bean.BraceletSettingBodyBean
import com.torravel.foreign.wrist.bean.WristVersionBean
import cz.umax.uscale.R
import rx.functions.Action1

/**
 * Bracelet setting body holder
 */
internal class BraceletSettingBodyHolder(
    val context: Context,
    itemView: View,
    val presenter: BraceletSettingPresenter,
    private val themeColor: Int
) : RecyclerView.ViewHolder(itemView) {

    private val rootLayout: RelativeLayout = itemView.findViewById(R.id.root)
    private val iconView: ImageView = itemView.findViewById(R.id.item_icon_iv)
    private val descView: TextView = itemView.findViewById(R.id.item_desc_tv)
    val stateView: TextView = itemView.findViewById(R.id.item_state_tv)
    private val arrowView: ImageView = itemView.findViewById(R.id.item_arrow_iv)
    private val liftSwitch: SwitchButton = itemView.findViewById(R.id.liftIdentificationBtn)

    /**
     * Created on first use and kept for the holder's life, so every bind reuses the same
     * WristDataService.
     */
    private val wristPresenter by lazy { WristDataService() }
    /**
     * Incremented on each bind. Async callbacks capture it and compare it before touching
     * stateView, so a result that arrives after the holder was rebound to another row is not
     * shown.
     */
    private var bindToken = 0
    /**
     * Built lazily once per holder, so later firmware binds subscribe to this same observable
     * instead of creating a new repository.
     */
    private val deviceObservable by lazy {
        val repository = DeviceRepository()
        repository.fetchLatestDevice()
    }

    fun bind(data: BraceletSettingBodyBean) {
        bindToken++
        arrowView.setImageResource(R.drawable.system_item_arrow)
        // The switch defaults to hidden and to the cached recognition preference, which is true
        // when nothing is stored. Only the always-bright row makes it visible.
        liftSwitch.visibility = View.GONE
        liftSwitch.isChecked = ConfigPreferences.getCachedInstance()
            .getWristBandBoolean("key_wrist_recognition", true)
        liftSwitch.setThemeColor(themeColor)

        // Always-bright shows only the switch. Take-pictures and more show only the arrow.
        // Equipment upgrade shows the state text and does not touch the arrow. Any other row shows
        // the state text and the arrow.
        when (data.nameRes) {
            R.string.wristbandSetWristIsAlwaysBright -> {
                arrowView.visibility = View.GONE
                liftSwitch.visibility = View.VISIBLE
                stateView.visibility = View.GONE
            }
            R.string.wristbandSetTakePictures, R.string.wristbandSetMore -> {
                stateView.visibility = View.GONE
                arrowView.visibility = View.VISIBLE
                liftSwitch.visibility = View.GONE
            }
            R.string.wristbandSetEquipmentUpgrade -> {
                liftSwitch.visibility = View.GONE
                stateView.visibility = View.VISIBLE
            }
            else -> {
                stateView.visibility = View.VISIBLE
                arrowView.visibility = View.VISIBLE
                liftSwitch.visibility = View.GONE
            }
        }

        iconView.setImageResource(data.imageRes)
        descView.text = context.resources.getString(data.nameRes)

        // Alarms are loaded into a fresh list and only enabled ones are counted. For example,
        // three alarms with two enabled gives "multiple", and none enabled gives "unopened".
        if (data.nameRes == R.string.wristbandSetSmartAlarmReminders) {
            val alarms = ArrayList<AlarmClockBean>()
            WristAlarms.loadAlarms(context, alarms)

            val activeAlarms = ArrayList<AlarmClockBean>()
            for (alarm: AlarmClockBean in alarms) {
                if (alarm.enabled) activeAlarms.add(alarm)
            }

            when (activeAlarms.size) {
                0 -> {
                    stateView.setText(context.getString(R.string.unopened))
                }
                1 -> {
                    stateView.setText(context.getString(R.string.open))
                }
                else -> {
                    stateView.setText(context.getString(R.string.multiple))
                }
            }
        } else {
            stateView.text = data.stateText
        }

        // The saved firmware version is shown only when band info exists for the cached user and
        // the presenter reports a connection; otherwise the state text is cleared.
        if (data.nameRes == R.string.wristbandSetEquipmentUpgrade) {
            val repository = WristBandInfoRepository
            val user: UserModel? = UserManager.getCachedUser()
            val saved = repository.getBandInfo(user!!.id)
            if (saved != null && presenter.isConnected()) {
                stateView.setText(context.getString(R.string.firmwareVersion) + ": " + saved.firmwareVersion)
                val localVersion = saved.firmwareVersion.toString()
                val token = bindToken
                deviceObservable.subscribe(object : Action1<TorraVelDeviceModel> {
                    override fun call(dto: TorraVelDeviceModel?) {
                        // A null device falls back to a fixed model string for the version query.
                        val model: String = if (dto == null) "0001" else dto.internalModel
                        // An empty saved version counts as 1; any other value must parse as an
                        // integer. For example, saved "12" against a server version of 13 passes
                        // the check below.
                        val version = if (TextUtils.isEmpty(localVersion)) 1 else Integer.parseInt(localVersion)
                        wristPresenter.checkWristbandVersion("Yolanda", model, version).subscribe(object : Action1<WristVersionBean> {
                            override fun call(bean: WristVersionBean) {
                                Logger.logDebug("BraceletSettingBodyHolder", bean)
                                if (bean.wristbandUpgrade != null && bean.wristbandUpgrade.version > version) {
                                    // A stale bind skips only the text change; the presenter's
                                    // upgrade flag is still set.
                                    if (token == bindToken) stateView.setText(context.getString(R.string.wrist_new_version))
                                    presenter.setUpgradable(true)
                                }
                            }
                        }, object : Action1<Throwable> {
                            // Failures of the version query are only logged, so the firmware
                            // version text stays as shown.
                            override fun call(e: Throwable) {
                                Logger.logDebug("BraceletSettingBodyHolder", "error: $e")
                            }
                        })
                    }
                }, object : Action1<Throwable> {
                    // Failures of the device fetch are only logged, and the version check is not
                    // attempted.
                    override fun call(e: Throwable) {
                        Logger.logError("BraceletSettingBodyHolder", "renderView出错:" + e.message)
                    }
                })
            } else {
                stateView.text = ""
            }
        }

        // Reassigned on each bind, so a reused holder reports the current row's name resource.
        rootLayout.setOnClickListener {
            presenter.handleItemClick(data.nameRes)
        }

        if (data.nameRes == R.string.wristbandSetWristIsAlwaysBright) {
            // Replaces the preference value set earlier with the presenter's current recognition
            // state. The listener then forwards each user toggle to setRecognition.
            liftSwitch?.isChecked = presenter.isRecognitionEnabled()
            liftSwitch?.setChangeListener(object : SwitchButton.OnCheckedChangeListener {
                override fun onCheckedChanged(isOpen: Boolean) {
                    presenter.setRecognition(isOpen)
                }

                override fun onCheckedChanged(loginType: Int, isChecked: Boolean) {}
            })
        }
    }

    companion object
}
