/*
 * Classifies a system notification into a reminder type string by its package name, and reports
 * whether that type should be forwarded. The type getter compares pkg with fixed package constants
 * and then reads the matching switch from ConfigPreferences on every access, so the result follows
 * the current settings. isValid is derived from type. Only pkg, content and state are parceled.
 */
package com.torravel.foreign.wrist.bean

import android.os.Parcel
import android.os.Parcelable
import app.config.prefs.ConfigPreferences

/**
 * 系统通知的包名、内容和状态，用于判断对应的提醒类型
 */
data class NotificationModel @JvmOverloads constructor(
        private val pkg: String,
        private val content: String,
        private val state: Int = 0): Parcelable {

    val type: String
        get() {
            // The type stays "type_invalid" when the package is unknown or its switch is off. For
            // example, "com.tencent.mm" with key_intelligent_reminder false still yields
            // "type_invalid".
            var type = "type_invalid"
            if (pkg == wechatPackage) {
                if (isOtherAppNoticeOn) {
                    type = "type_wechat"
                }
            } else if (pkg == qqPackage) {
                if (isOtherAppNoticeOn) {
                    type = "type_qq"
                }
            } else if (callPackages.contains(pkg)) {
                if (isCallNotifyOn) {
                    // A state of 0 gives an incoming call; any other value, for example 1, gives
                    // "type_call_offline".
                    type = if (state == 0) "type_call_incoming" else "type_call_offline"
                }
            } else if (smsPackages.contains(pkg)) {
                if (isSmsNotifyOn) {
                    type = "type_sms"
                }
            }
            return type
        }

    /**
     * 是否为需要提醒的通知类型
     */
    val isValid: Boolean
        get() = type != "type_invalid"

    // 是否打开来电提醒: the incoming-call reminder screen's switch
    private val isCallNotifyOn: Boolean
        get() = ConfigPreferences.getCachedInstance().getWristBandBoolean("key_call_phone_status", false)

    // 是否打开其他应用提醒: the app-notification screen's master switch
    private val isOtherAppNoticeOn: Boolean
        get() = ConfigPreferences.getCachedInstance().getWristBandBoolean("key_intelligent_reminder", false)

    // 是否打开短信提醒
    private val isSmsNotifyOn: Boolean
        get() {
            // This switch is read as an int from the general preferences, unlike the two switches
            // read through getWristBandBoolean. Any nonzero value counts as on.
            val value = ConfigPreferences.getCachedInstance().getInt("sp_key_sms_notification_status", 0)
            return value != 0
        }

    /**
     * The read order must match writeToParcel: pkg, content, then state.
     */
    constructor(sou: Parcel): this(sou.readString().toString(),
            sou.readString().toString(),
            sou.readInt())

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.run {
            writeString(pkg)
            writeString(content)
            writeInt(state)
        }
    }

    override fun describeContents() = 0

    companion object {
        private val smsPackages = listOf("com.android.mms", "com.google.android.apps.messaging")
        private const val wechatPackage = "com.tencent.mm"
        private const val qqPackage = "com.tencent.mobileqq"
        /**
         * This value is not an installed app's package. A model built with it is still classified
         * as a call, just like the listed system call packages.
         */
        private const val phoneCustomPackage = "pkg_notice_phone_custom"
        private val callPackages = listOf("com.android.incallui", "com.android.server.telecom", phoneCustomPackage)

        @JvmField
        val CREATOR = object : Parcelable.Creator<NotificationModel> {
            override fun createFromParcel(source: Parcel): NotificationModel {
                return NotificationModel(source)
            }

            override fun newArray(size: Int): Array<NotificationModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
