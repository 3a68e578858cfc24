/*
 * Builds the list of apps whose notifications the band may show, keeps each app's on/off choice in
 * wristband preferences, and hands the list plus the master switch to the view after every change.
 * setData must run first. It fills appItems with one row per app, and reminderItems with the
 * master switch at index 0 followed by the same apps in the same order. supportsExtendedApps
 * decides the layout from the bound device's model code and the stored band firmware; LINE, Skype,
 * Slack, Gmail and Yahoo Mail are added only when it returns true. setRemind and indexOfApp depend
 * on that fixed order to find a row by app name.
 */
package app.wrist.presenter

import app.config.prefs.ConfigPreferences
import app.data.storage.TorraVelDeviceRepository
import app.ui.contract.IntelligentReminderContract
import app.wrist.callback.BraceletListener
import app.wrist.repository.WristBandInfoRepository
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.wrist.bean.SmartReminderData
import com.torravel.foreign.wrist.bean.WristItemData
import cz.umax.uscale.R

class IntelligentReminderPresenter(view: BraceletListener) : BasePresenter<BraceletListener>(view), IntelligentReminderContract {

    val spHelper by lazy { ConfigPreferences.getCachedInstance() }
    /**
     * Filled only by setData, which appends without clearing. The positions returned by indexOfApp
     * therefore hold only after a single setData call.
     */
    val appItems by lazy { ArrayList<WristItemData>() }
    /**
     * Index 0 is the master switch, and entry i + 1 matches appItems[i].
     */
    val reminderItems by lazy { ArrayList<SmartReminderData>() }
    private val wristManager by lazy { TorraVelDeviceRepository() }

    /**
     * These display names also serve as lookup keys in setRemind and indexOfApp. A name passed in
     * must match exactly, for example "Linked In" with its space.
     */
    private val sms = "SMS"
    private val facebook = "FaceBook"
    private val wechat = "WeChat"
    private val qq = "QQ"
    private val twitter = "Twitter"
    private val whatsApp = "WhatsApp"
    private val linkedIn = "Linked In"
    private val instagram = "Instagram"
    private val facebookMessenger = "Facebook Messenger"

    private val line = "LINE"
    private val skype = "Skype"
    private val slack = "Slack"
    private val gmail = "Gmail"
    private val yahooMail = "Yahoo Mail"

    /**
     * Cached by setData and read by indexOfApp to choose between the two layouts. It stays false
     * until setData has run.
     */
    private var extendedAppsSupported = false

    fun getSmsName(): String = sms

    /**
     * reminderItems[0] exists only after setData. apply() saves in the background, unlike the
     * commit() used by setRemind.
     */
    fun setIntellReminder(check: Boolean) {
        reminderItems[0].value = check
        spHelper.editWristBand().putBoolean("key_intelligent_reminder", check).apply()
        view.onBraceletData(appItems, check)
    }

    fun setData() {

        extendedAppsSupported = supportsExtendedApps()

        val intellengentReminder = spHelper.getWristBandBoolean("key_intelligent_reminder", false)
        val facebookReminder = spHelper.getWristBandBoolean("key_intelligent_reminder_facebook", false)
        val wechatReminder = spHelper.getWristBandBoolean("key_intelligent_reminder_wechat", false)
        val twitterReminder = spHelper.getWristBandBoolean("key_intelligent_reminder_twitter", false)
        val qqReminder = spHelper.getWristBandBoolean("key_intelligent_reminder_qq", false)
        val whatsAPPReminder = spHelper.getWristBandBoolean("key_intelligent_reminder_whats_app", false)
        val linkedInReminder = spHelper.getWristBandBoolean("key_intelligent_reminder_link_in", false)
        val instagramReminder = spHelper.getWristBandBoolean("key_intelligent_reminder_instagram", false)
        val facebookMsgReminder = spHelper.getWristBandBoolean("key_intelligent_reminder_facebook_messenger", false)

        // Rows follow the order indexOfApp expects: the first four apps, then LINE if supported,
        // then WhatsApp through Facebook Messenger, then the four extended apps.
        appItems.add(WristItemData(R.drawable.facebook_image, facebook, facebookReminder, true, false))
        appItems.add(WristItemData(R.drawable.wechat_image, wechat, wechatReminder, false, false))
        appItems.add(WristItemData(R.drawable.twitter_image, twitter, twitterReminder, false, false))
        // Only the last flag differs between the branches. It moves from QQ to LINE when LINE
        // follows, so it always sits on the row that ends this first run.
        if (extendedAppsSupported) {
            appItems.add(WristItemData(R.drawable.qq_image, qq, qqReminder, false, false))
        } else {
            appItems.add(WristItemData(R.drawable.qq_image, qq, qqReminder, false, true))
        }

        reminderItems.add(SmartReminderData("key_intelligent_reminder", intellengentReminder))
        reminderItems.add(SmartReminderData("key_intelligent_reminder_facebook", facebookReminder))
        reminderItems.add(SmartReminderData("key_intelligent_reminder_wechat", wechatReminder))
        reminderItems.add(SmartReminderData("key_intelligent_reminder_twitter", twitterReminder))
        reminderItems.add(SmartReminderData("key_intelligent_reminder_qq", qqReminder))

        if (extendedAppsSupported) {
            val lineReminder = spHelper.getWristBandBoolean("key_intelligent_reminder_line_messenger", false)
            appItems.add(WristItemData(R.drawable.line_image, line, lineReminder, false, true))
            reminderItems.add(SmartReminderData("key_intelligent_reminder_line_messenger", lineReminder))
        }

        appItems.add(WristItemData(R.drawable.whatsapp_image, whatsApp, whatsAPPReminder, true, false))
        appItems.add(WristItemData(R.drawable.linked_in_image, linkedIn, linkedInReminder, false, false))
        appItems.add(WristItemData(R.drawable.instagram_image, instagram, instagramReminder, false, false))
        appItems.add(WristItemData(R.drawable.fackbook_messenger_image, facebookMessenger, facebookMsgReminder, false, true))

        reminderItems.add(SmartReminderData("key_intelligent_reminder_whats_app", whatsAPPReminder))
        reminderItems.add(SmartReminderData("key_intelligent_reminder_link_in", linkedInReminder))
        reminderItems.add(SmartReminderData("key_intelligent_reminder_instagram", instagramReminder))
        reminderItems.add(SmartReminderData("key_intelligent_reminder_facebook_messenger", facebookMsgReminder))

        // Calls supportsExtendedApps again instead of reading extendedAppsSupported, so the bind
        // record and band info are read a second time.
        if (supportsExtendedApps()) {
            val skypeReminder = spHelper.getWristBandBoolean("key_intelligent_reminder_skype_messenger", false)
            val slackReminder = spHelper.getWristBandBoolean("key_intelligent_reminder_slack_messenger", false)
            val gmailReminder = spHelper.getWristBandBoolean("key_intelligent_reminder_gmail_messenger", false)
            val yahooReminder = spHelper.getWristBandBoolean("key_intelligent_reminder_yahoo_messenger", false)
            appItems.add(WristItemData(R.drawable.skype_image, skype, skypeReminder, true, false))
            appItems.add(WristItemData(R.drawable.slack_image, slack, slackReminder, false, false))
            appItems.add(WristItemData(R.drawable.gmail_image, gmail, gmailReminder, false, false))
            appItems.add(WristItemData(R.drawable.yahoo_image, yahooMail, yahooReminder, false, true))

            reminderItems.add(SmartReminderData("key_intelligent_reminder_skype_messenger", skypeReminder))
            reminderItems.add(SmartReminderData("key_intelligent_reminder_slack_messenger", slackReminder))
            reminderItems.add(SmartReminderData("key_intelligent_reminder_gmail_messenger", gmailReminder))
            reminderItems.add(SmartReminderData("key_intelligent_reminder_yahoo_messenger", yahooReminder))
        }

        // The view receives appItems itself rather than a copy, so the in-place edits made by
        // setRemind change rows the view already holds.
        view.onBraceletData(appItems, intellengentReminder)
    }

    // The extra apps need a core code above 4, or 4 with a band version of at least 2
    fun supportsExtendedApps(): Boolean {
        val bindRecord = wristManager.wristDevice ?: return false
        // the band's info is kept under the signed-in user's local id (WristDataReceiver), the bind under its server id
        val bandInfo = WristBandInfoRepository.getBandInfo(UserManager.getCachedUser()!!.id)
        // internalModel is parsed as hexadecimal, so "4" gives 4 and "0A" gives 10. A string that
        // is not hex throws NumberFormatException.
        val coreCode = bindRecord.internalModel.toLong(16)
        // Without stored band info the firmware counts as 0, so a core code of 4 on its own
        // returns false. Core 4 with firmware 2 returns true, with firmware 1 it returns false,
        // and core 5 returns true whatever the firmware.
        val subCoreCode = bandInfo?.firmwareVersion ?: 0
        return coreCode > 4 || (coreCode == 4L && subCoreCode >= 2)
    }

    fun setRemind(name: String, check: Boolean) {
        val editWristBand = spHelper.editWristBand()
        // Looked up before any write. The position depends on extendedAppsSupported as set by the
        // last setData.
        var data = indexOfApp(name)
        when (name) {
            facebook -> {
                editWristBand.putBoolean("key_intelligent_reminder_facebook", check)
            }

            wechat -> {
                editWristBand.putBoolean("key_intelligent_reminder_wechat", check)
            }
            twitter -> {
                editWristBand.putBoolean("key_intelligent_reminder_twitter", check)
            }
            qq -> {
                editWristBand.putBoolean("key_intelligent_reminder_qq", check)
            }
            line -> {
                editWristBand.putBoolean("key_intelligent_reminder_line_messenger", check)
            }
            whatsApp -> {
                editWristBand.putBoolean("key_intelligent_reminder_whats_app", check)
            }
            linkedIn -> {
                editWristBand.putBoolean("key_intelligent_reminder_link_in", check)
            }
            instagram -> {
                editWristBand.putBoolean("key_intelligent_reminder_instagram", check)
            }
            facebookMessenger -> {
                editWristBand.putBoolean("key_intelligent_reminder_facebook_messenger", check)
            }
            skype -> {
                editWristBand.putBoolean("key_intelligent_reminder_skype_messenger", check)
            }
            slack -> {
                editWristBand.putBoolean("key_intelligent_reminder_slack_messenger", check)
            }
            gmail -> {
                editWristBand.putBoolean("key_intelligent_reminder_gmail_messenger", check)
            }
            yahooMail -> {
                editWristBand.putBoolean("key_intelligent_reminder_yahoo_messenger", check)
            }
        }
        // commit() writes synchronously, so the preference is saved before the lists change and
        // the view is told.
        editWristBand.commit()
        appItems[data].checked = check
        // reminderItems holds the master switch at index 0, so the apps are shifted by one
        data += 1
        reminderItems[data].value = check
        // The master switch is taken from the list rather than from preferences, so it reflects
        // the last setData or setIntellReminder.
        val remind = reminderItems[0].value
        view.onBraceletData(appItems, remind)
    }

    fun indexOfApp(name: String): Int {
        // Positions mirror setData's order. LINE takes 4 when extended apps are on, which moves
        // WhatsApp through Facebook Messenger up by one: WhatsApp is 5 with them and 4 without.
        // Skype to Yahoo Mail, at 9 to 12, exist only in the extended layout.
        return when (name) {
            facebook -> 0
            wechat -> 1
            twitter -> 2
            qq -> 3
            line -> 4
            whatsApp -> when (extendedAppsSupported) {
                true -> 5
                else -> 4
            }

            linkedIn -> when (extendedAppsSupported) {
                true -> 6
                else -> 5
            }

            instagram -> when (extendedAppsSupported) {
                true -> 7
                else -> 6
            }

            facebookMessenger -> when (extendedAppsSupported) {
                true -> 8
                else -> 7
            }

            skype -> 9
            slack -> 10
            gmail -> 11
            yahooMail -> 12
            else -> 0
        }
    }
}
