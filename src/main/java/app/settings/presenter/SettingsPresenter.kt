/*
 * Builds the ordered list of settings rows and sends a tapped row to its screen. onStart assembles
 * SettingItem entries whose presence, arrow and divider flags depend on FeatureFlags, the device
 * locale and stored language values, the isChinaVersion switch and whether UserRepository reports
 * a local user, then hands the list to the view once. onItemSelected identifies a row only by its
 * title string resource, so each title added in onStart needs a branch there. Several branches
 * reread flags or the cached user at tap time instead of reusing what onStart saw.
 */
package app.settings.presenter

import android.content.Intent
import app.common.contract.LanguageConfig
import app.locale.LocaleUtils
import app.measure.UserRepository
import app.measure.device.DeviceInfoManager
import app.measure.device.MeasuredDataRepository
import app.systemconfig.SystemConfigHelper
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.config.FeatureFlags
import com.torravel.foreign.measure.view.activity.InitialDataActivity
import com.torravel.foreign.measure.view.view.AddBindDeviceActivity
import com.torravel.foreign.measure.view.view.MyDeviceActivity
import com.torravel.foreign.system.model.SettingItem
import com.torravel.foreign.system.view.activity.AboutActivity
import com.torravel.foreign.system.view.activity.BleDetectionDescActivity
import com.torravel.foreign.system.view.activity.DeleteAccountActivity
import com.torravel.foreign.system.view.activity.DevicePassWordActivity
import com.torravel.foreign.system.view.activity.FeedBackActivity
import com.torravel.foreign.system.view.activity.FeedBackNoLoginActivity
import com.torravel.foreign.system.view.activity.FitBitActivity
import com.torravel.foreign.system.view.activity.GoogleFitActivity
import com.torravel.foreign.system.view.activity.LanguageChooseActivity
import com.torravel.foreign.system.view.activity.SHealthActivity
import com.torravel.foreign.system.view.activity.SetGoalActivity
import com.torravel.foreign.system.view.activity.SettingH5UrlActivity
import com.torravel.foreign.system.view.activity.TermsActivity
import com.torravel.foreign.system.view.activity.ThemeColorActivity
import com.torravel.foreign.system.view.activity.ThirdAccountListActivity
import com.torravel.foreign.system.view.activity.UnitShiftSelectActivity
import com.torravel.foreign.system.view.activity.VoiceActivity
import com.torravel.foreign.system.view.activity.WeighRemindActivity
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.view.activity.CustomWebViewActivity
import com.torravel.foreign.user.view.activity.FeedBackTypeActivity
import cz.umax.uscale.R

class SettingsPresenter(view: SettingsView) : BasePresenter<SettingsView>(view) {
    /**
     * Created on the first hasLocalUser call, from either onStart or the feedback branch of
     * onItemSelected; both share this instance.
     */
    private val accountManager by lazy {
        UserRepository()
    }

    /**
     * Passes the icon, title, arrow and divider flags straight to SettingItem; the title later
     * doubles as the row's identity in onItemSelected.
     */
    fun createItem(iconRes: Int, titleRes: Int, hasArrow: Boolean, hasDivider: Boolean): SettingItem {
        return SettingItem(iconRes, titleRes, hasArrow, hasDivider)
    }

    override fun onStart() {
        val isChinaVersion = "".length > 0
        val datas = ArrayList<SettingItem>()

        //主题色
        datas.add(createItem(R.drawable.system_setting_individuation, R.string.ThemeColorViewController_title, true, false))

        //目标值设置
        datas.add(createItem(R.drawable.system_setting_goal, R.string.goal_set, false, false))

        //当前系统语言
        val systemLocale = LocaleUtils.getSystemLocale(view.getHostContext())
        // Three language signals feed the unit-row decision below: the device locale's language
        // and country, a stored system language and a stored app language, each read by key from
        // SystemConfigHelper.
        val setSystemLanguage = SystemConfigHelper.getString("sp_key_system_language", "", 0L)
        val setCountry = systemLocale.country

        val setLanguage = systemLocale.language
        val japTradType = LanguageConfig.LanguageType.JAPAN_TRAD_TYPE
        val apppLanguage = SystemConfigHelper.getString("sp_key_language", "", 0L)
        // The unit row is added only if all four checks pass: neither the locale language nor the
        // stored system language is "ja", the locale country differs from the JAPAN_TRAD_TYPE
        // locale's country, and the stored app language is not "jp". A device in ja_JP fails the
        // first check and gets no row; a device whose language is fr, whose country differs from
        // that of JAPAN_TRAD_TYPE and with no stored "ja" or "jp" gets it.
        if ("ja" != setLanguage &&  "ja" != setSystemLanguage) {
            if (japTradType.locale.country != setCountry &&  "jp"!=apppLanguage) {
                //非日语环境时，显示公英制设置
                datas.add(createItem(R.drawable.system_setting_weight, R.string.circumference_change_unit, false, false))
            }
        }

        // The two sound-effects rows differ only in the divider flag: false under isChinaVersion,
        // true otherwise.
        if (isChinaVersion) {
            datas.add(createItem(R.drawable.system_voice_switch, R.string
                    .system_sound_effects, false, false))
        } else {
            datas.add(createItem(R.drawable.system_voice_switch, R.string
                    .system_sound_effects, false, true))
        }
        // These four rows are added unconditionally; only ble_detection and google_fit carry an
        // arrow, and only ble_detection carries a divider.
        datas.add(createItem(R.drawable.system_ble_detection, R.string.ble_detection, true, true))
        datas.add(createItem(R.drawable.google_fit_heart_image, R.string.google_fit, true, false))
        datas.add(createItem(R.drawable.fitbit_image, R.string.fit_bit, false, false))
        datas.add(createItem(R.drawable.system_setting_device, R.string.SystemViewController_mydevice, false, false))
        // With beta on, the reminder row (added only when the chart flag is off) carries the
        // divider, and the warranty and password rows are never added. With beta off, the reminder
        // row has no divider. Outside isChinaVersion the password row carries the divider; under
        // isChinaVersion, warranty then password are added without one.
        if (FeatureFlags.isBetaEnabled()) {
            if (FeatureFlags.isChartEnabled().not()) {
                datas.add(createItem(R.drawable.system_setting_clock, R.string.SystemViewController_remind, false, true))
            }
        } else {
            if (FeatureFlags.isChartEnabled().not()) {
                datas.add(createItem(R.drawable.system_setting_clock, R.string.SystemViewController_remind, false, false))
            }
            if (isChinaVersion){
                //质保承诺
                datas.add(createItem(R.drawable.system_setting_warranty, R.string.warranty_policy, false, false))
                //设备密码
                datas.add(createItem(R.drawable.system_setting_dvicepwd, R.string.SystemViewController_password, false, false))
            }else{
                //设备密码
                datas.add(createItem(R.drawable.system_setting_dvicepwd, R.string.SystemViewController_password, false, true))
            }

        }

        //语言选择
        if (isChinaVersion) {
            datas.add(createItem(R.drawable.system_language, R.string.system_language_choose, false, false))
        } else {
            // Outside isChinaVersion, the third-party account row appears only when some service
            // flag is on and a local user exists. In that case the arrow flag moves from the
            // language row to the third-party row.
            if (FeatureFlags.isAnyServiceEnabled() && accountManager.hasLocalUser()) {
                datas.add(createItem(R.drawable.system_third_account, R.string.system_third_account_login, true, false))
                datas.add(createItem(R.drawable.system_language, R.string.system_language_choose, false, false))
            } else {
                datas.add(createItem(R.drawable.system_language, R.string.system_language_choose, true, false))
            }
        }

        //意见反馈
        if (isChinaVersion) {
            datas.add(createItem(R.drawable.system_setting_feedback, R.string.SystemViewController_feedback, false, true))
        } else {
            datas.add(createItem(R.drawable.system_setting_feedback, R.string.SystemViewController_feedback, false, false))
        }
        // With the notification flag off, or on together with beta, the list ends with one About
        // row that carries the divider. With notification on and beta off, the order is: the
        // third-party row (isChinaVersion only), About, Delete account (only with a local user),
        // then Terms, which carries the divider.
        if (FeatureFlags.isNotificationEnabled()) {
            if (FeatureFlags.isBetaEnabled()) {
                datas.add(createItem(R.drawable.system_setting_about, R.string.SystemViewController_about, false, true))
            } else {
                if (isChinaVersion){
                    //第三方登录
                    datas.add(createItem(R.drawable.system_third_account, R.string.system_third_account_login, true, false))
                }
                datas.add(createItem(R.drawable.system_setting_about, R.string.SystemViewController_about, false, false))
                if (accountManager.hasLocalUser()) {
                    datas.add(createItem(R.drawable.system_setting_delete_account, R.string.SystemViewController_delete_account, false, false))
                }
                datas.add(createItem(R.drawable.system_setting_terms, R.string.SystemViewController_terms, false, true))
            }
        } else {
            datas.add(createItem(R.drawable.system_setting_about, R.string.SystemViewController_about, false, true))
        }



        // The view receives the list once per onStart, in the order the rows were added above.
        view.showItems(datas)
    }

    /**
     * Dispatch keys on the title resource id alone. If a title used in onStart has no branch here,
     * tapping that row falls through to the empty else and does nothing.
     */
    fun onItemSelected(titleRes: Int) {
        when (titleRes) {
            R.string.ThemeColorViewController_title -> {
                //主题色选择
                view.getHostContext().startActivity(ThemeColorActivity.getCallIntent(view.getHostContext()))
            }
            R.string.goal_set -> {
                // Without a cached user the tap does nothing.
                val currentUser = UserManager.getCachedUser() ?: return
                //目标值设置，如果没有数据，到初始数据界面
                val latestWeight = MeasuredDataRepository.findLastValid(currentUser.userId, false)
                // InitialDataActivity opens only when the user has no valid measurement and the
                // goal flag is on. A user with a measurement, or any user when the flag is off,
                // goes to SetGoalActivity.
                if (latestWeight == null && FeatureFlags.isGoalEnabled()) {
                    view.getHostContext().startActivity(InitialDataActivity.getCallIntent(view.getHostContext()))
                } else {
                    view.getHostContext().startActivity(Intent(view.getHostContext(), SetGoalActivity::class.java))
                }

            }
            R.string.warranty_policy -> {
                //质保承诺
                view.getHostContext().startActivity(CustomWebViewActivity.getCallIntent(view.getHostContext(), "", view.getHostContext().resources.getString(R.string.warranty_policy)))
            }
            R.string.circumference_change_unit -> {
                //公英制切换
                view.getHostContext().startActivity(UnitShiftSelectActivity.getCallIntent(view.getHostContext()))
            }
            R.string.SystemViewController_remind -> {
                //定时提醒
                view.getHostContext().startActivity(WeighRemindActivity.getCallIntent(view.getHostContext()))
            }
            R.string.system_sound_effects -> {
                //语音设置
                view.getHostContext().startActivity(VoiceActivity.getCallIntent(view.getHostContext()))
            }
            R.string.ble_detection -> {
                //设备连接问题
                view.getHostContext().startActivity(BleDetectionDescActivity.getCallIntent(view.getHostContext()))
            }
            R.string.SystemViewController_password -> {
                //设备密码
                view.getHostContext().startActivity(DevicePassWordActivity.getCallIntent(view.getHostContext()))
            }
            R.string.system_language_choose -> {
                //语言选择
                view.getHostContext().startActivity(LanguageChooseActivity.getCallIntent(view.getHostContext()))
            }
            R.string.SystemViewController_mydevice -> {
                //我的设备
                if (FeatureFlags.hasHeightMeter()) {
                    // With the height-meter flag, a user with no devices is sent to the bind
                    // screen first; without the flag My device opens regardless.
                    if (DeviceInfoManager.hasDevices()) {
                        view.getHostContext().startActivity(MyDeviceActivity.getCallIntent(view.getHostContext()))
                    } else {
                        view.getHostContext().startActivity(AddBindDeviceActivity.getCallIntent(view.getHostContext()))
                    }
                } else {
                    view.getHostContext().startActivity(MyDeviceActivity.getCallIntent(view.getHostContext()))
                }
            }
            R.string.google_fit -> {
                 view.getHostContext().startActivity(GoogleFitActivity.getCallIntent(view.getHostContext()))
            }
            R.string.fit_bit -> {
                //fitBit
                view.getHostContext().startActivity(FitBitActivity.getCallIntent(view.getHostContext()))
            }
            // Two flags give four outcomes. With notification on and no local user, the theme flag
            // picks FeedBackTypeActivity(false), otherwise FeedBackNoLoginActivity. In every other
            // case, the theme flag picks FeedBackTypeActivity(true), otherwise FeedBackActivity.
            R.string.SystemViewController_feedback -> {
                //意见反馈
                val intent = if (FeatureFlags.isNotificationEnabled() && !accountManager.hasLocalUser()) {
                    if (FeatureFlags.isThemeEnabled()) {
                        FeedBackTypeActivity.getCallIntent(view.getHostContext(), false)
                    } else {
                        FeedBackNoLoginActivity.getCallIntent(view.getHostContext())
                    }
                } else {
                    if (FeatureFlags.isThemeEnabled()) {
                        FeedBackTypeActivity.getCallIntent(view.getHostContext(), true)
                    } else {
                        FeedBackActivity.getCallIntent(view.getHostContext())
                    }
                }
                view.getHostContext().startActivity(intent)

            }
            R.string.SystemViewController_terms -> {
                //用户条件及保护
                view.getHostContext().startActivity(TermsActivity.getCallIntent(view.getHostContext()))
            }
            R.string.SystemViewController_about -> {
                //关于
                view.getHostContext().startActivity(AboutActivity.getCallIntent(view.getHostContext()))
            }
            // Reached from either of the third-party rows that onStart can add.
            R.string.system_third_account_login -> {
                //第三方登录
                view.getHostContext().startActivity(ThirdAccountListActivity.getCallIntent(view.getHostContext()))
            }
            R.string.SystemViewController_delete_account -> {
                //注销账号
                view.getHostContext().startActivity(DeleteAccountActivity.getCallIntent(view.getHostContext()))
            }

            R.string.samsung_health -> {
                //samsung健康
                view.getHostContext().startActivity(SHealthActivity.getCallIntent(view.getHostContext()))
            }
            R.string.h5_url -> {
                view.getHostContext().startActivity(SettingH5UrlActivity.getCallIntent(view.getHostContext()))
            }
            else -> {
            }
        }
    }
}
