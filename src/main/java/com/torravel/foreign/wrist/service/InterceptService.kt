/*
 * Forwards phone notifications to a paired wristband as a notification listener.
 * onNotificationPosted filters each posted notification by the reminder preference, its age and a
 * stored device, then puts its title and text into a WristMsg. It hands that message to
 * forwardMatchingNotification, which sends it only for known packages whose own preference is on.
 * A non-empty new-version value sends the notification through forwardNotification instead, which
 * reads the extras directly. onStartCommand checks that the listener is running and toggles its
 * component if not, and onDestroy starts the service again, so the listener is kept going.
 */
package com.torravel.foreign.wrist.service

import android.annotation.TargetApi
import android.app.ActivityManager
import android.app.Notification
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.text.TextUtils
import app.data.storage.TorraVelDeviceRepository
import app.debug.log.Logger
import app.config.prefs.ConfigPreferences
import app.main.base.ui.notification.builder.ForegroundNotificationBuilder
import app.wrist.ble.setWristState
import app.ble.log.BleLog
import com.torravel.foreign.wrist.bean.INotificationModel
import com.torravel.foreign.wrist.bean.NotificationModel
import com.dravanex.wrist.model.WristMsg
import cz.umax.uscale.R

/**
 * Runs as a notification listener: the system binds to it through onBind once notification access
 * is granted, and each posted notification arrives at onNotificationPosted.
 */
class InterceptService : NotificationListenerService() {
    companion object {
        @JvmStatic
        fun startListener(context: Context) {
            // From Android O on, a service started with startForegroundService must call
            // startForeground shortly after, which onStartCommand does; older releases use a plain
            // startService.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                context.startForegroundService(Intent(context, InterceptService::class.java))
            } else {
                context.startService(Intent(context, InterceptService::class.java))
            }
        }
    }

    /**
     * Created on first access and kept for the service's lifetime; here only the device lookup in
     * onNotificationPosted reads it.
     */
    private val dataStore: TorraVelDeviceRepository by lazy { TorraVelDeviceRepository() }

    /**
     * 确保服务在运行
     */
    private fun ensureListenerRunning() {
        // The component is compared with each running entry, and the entry must also share this
        // process id, so an entry for the same component in another process does not count as
        // running.
        val cn = ComponentName(this, InterceptService::class.java)
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Integer.MAX_VALUE asks for every entry; a null list ends the check without toggling.
        val runningServices = manager.getRunningServices(Integer.MAX_VALUE)
        var running = false
        if (runningServices == null) {
            return
        }
        for (service in runningServices) {
            if (service.service == cn
                && service.pid == android.os.Process.myPid()
            ) {
                running = true
            }
        }
        Logger.logDebug(
            InterceptService::class.java.simpleName,
            "ensureCollectorRunning：$running"
        )
        // The toggle runs only when the listener is not found among the running services.
        if (!running) {
            toggleListenerService()
        }
    }

    private fun toggleListenerService() {
        val cn = ComponentName(this, InterceptService::class.java)
        val packageManager = this.packageManager
        // Disables and then re-enables this component, in that order; DONT_KILL_APP keeps the app
        // process running through both state changes.
        packageManager.setComponentEnabledSetting(
            cn,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
        packageManager.setComponentEnabledSetting(
            cn,
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )

        Logger.logDebug(
            InterceptService::class.java.simpleName,
            "toggleNotificationListenerService"
        )
    }

    override fun onBind(intent: Intent): IBinder? {
        // The binder comes from NotificationListenerService; returning it unchanged is what lets
        // the system deliver notifications here.
        val iBinder = super.onBind(intent)
        Logger.logDebug(InterceptService::class.java.simpleName, "onBind")
        return iBinder
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        Logger.logDebug(InterceptService::class.java.simpleName, "onDestroy")
        // Starts this service again while it is being destroyed, so a stop is followed by a fresh
        // start and onStartCommand; the monitor service is stopped after that.
        startListener(this)
        NotificationCollectorMonitorService.stop(this)
        super.onDestroy()
    }

    override fun onListenerConnected() {
        super.onListenerConnected()
        Logger.logDebug(InterceptService::class.java.simpleName, "onListenerConnected")
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    override fun onNotificationPosted(sbn: StatusBarNotification) {
        Logger.logDebug(
            InterceptService::class.java.simpleName,
            "onNotificationPosted--包内容:$sbn"
        )
        val spHelper = ConfigPreferences.getCachedInstance()
        // Nothing is forwarded while the master reminder preference is false, which is also its
        // value when unset.
        if (!spHelper.getWristBandBoolean("key_intelligent_reminder", false)) {
            Logger.logDebug(InterceptService::class.java.simpleName, "智能提醒未打开")
            return
        }
        // A null notification or a null package name ends handling here.
        val notification = sbn.notification ?: return;
        val packageName = sbn.packageName ?: return;

        Logger.logDebug(InterceptService::class.java.simpleName, Math.abs(sbn.notification.`when` - System.currentTimeMillis()))
        // Drops notifications whose when time is more than 15000 ms from now in either direction;
        // one stamped 20 s ago gives 20000 and is skipped, one 10 s ago gives 10000 and goes on.
        if (Math.abs(sbn.notification.`when` - System.currentTimeMillis()) > 15000) {
            return
        }
        // Without a stored wristband there is no target, so handling stops here.
        val wristBand = dataStore.getWristDevice() ?: return//绑定的手环信息
        val newVersion =
            ConfigPreferences.getCachedInstance().getWristBandString("sp_wrist_band_version_new", "")//是否需要新版本信息
        // Any non-empty stored new-version value routes the notification through
        // forwardNotification; only an empty or missing value takes the branch below.
        if (!TextUtils.isEmpty(newVersion)) {//推送新版本通知
            Logger.logDebug(InterceptService::class.java.simpleName, "发送新版通知")
            forwardNotification(sbn)//转发通知
        } else {
            //实例化新的wristMsg
            val wristMsg = WristMsg()
            //适配4.3获取方法
            var extras: Bundle? = null
            // On API 18 the bundle is read by reflection from Notification's declared extras
            // field, since the public field exists only from API 19; a failure leaves extras null.
            // Below 18 extras also stays null, so no title or text is set and the model below gets
            // an empty text.
            if (android.os.Build.VERSION.SDK_INT == 18) {
                try {
                    val clazz = Notification::class.java
                    val field = clazz.getDeclaredField("extras")//获得字段
                    extras = field.get(notification) as Bundle
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else if (android.os.Build.VERSION.SDK_INT > 18) {
                extras = notification.extras
            }
            //获取通知信息
            if (extras != null) {
                // getCharSequence accepts styled text. A missing text is sent as "".
                wristMsg.a(extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() ?: "")//通知信息
                val notificationTitle = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()//通知标题
                wristMsg.b(notificationTitle ?: "")
            }
            //通知有效信息校验
            val notificationModel = NotificationModel(
                packageName,
                extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString() ?: ""
            )
            //有效通知且不是新版通知
            if (notificationModel.isValid && TextUtils.isEmpty(newVersion)) {// 发送普通通知
                Logger.logDebug(InterceptService::class.java.simpleName, "发送旧版通知")
                val spHelper = ConfigPreferences.getCachedInstance()
                // The filled message goes on with fresh preferences; the per-app preferences there
                // decide whether it is sent.
                forwardMatchingNotification(sbn, wristMsg, spHelper)//发送转发通知
            }
        }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        super.onNotificationRemoved(sbn)
    }

    override fun onRebind(intent: Intent?) {
        super.onRebind(intent)
        Logger.logDebug(InterceptService::class.java.simpleName, "onRebind")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Every start first looks for the listener and toggles its component when it is not found
        // running.
        ensureListenerRunning()
        Logger.logDebug(InterceptService::class.java.simpleName, "onStartCommand")
        //适配8.0以上
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val builder = ForegroundNotificationBuilder(this)
                // On API O and later, startForeground with id 1 and a notification built from the
                // app name meets the startForegroundService requirement; a failure here is logged
                // and the start goes on.
                startForeground(
                    1, builder.build(
                        getString(R.string.app_name),
                        getString(R.string.app_name),
                        getString(R.string.app_name)
                    )
                )
                // Passing true removes the foreground notification at once, so the service stays
                // started but leaves the foreground.
                stopForeground(true)
            }
        } catch (pE: Exception) {
            pE.printStackTrace()
            BleLog.e("InterceptService", "手环消息通知服务启动失败")
        }

        super.onStartCommand(intent, flags, startId)
        // START_STICKY asks the system to recreate the service after it is killed, then call
        // onStartCommand with a null intent.
        return Service.START_STICKY
    }

    override fun onUnbind(intent: Intent): Boolean {
        val onUnbind = super.onUnbind(intent)
        Logger.logDebug(InterceptService::class.java.simpleName, "onUnbind")
        return onUnbind
    }


    /**
     * 转发通知信息到固件
     *
     * @param statusBarNotification 通知信息
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun forwardNotification(statusBarNotification: StatusBarNotification) {
        // Title and text come straight from the extras as CharSequence values and become strings,
        // with "" for a missing one.
        val extra = statusBarNotification.notification.extras
        val notificationTitle = extra.getCharSequence(Notification.EXTRA_TITLE)?.toString()//获得通知标题
        val notificationText = extra.getCharSequence(Notification.EXTRA_TEXT)//获得通知文本
        Logger.logDebug(
            InterceptService::class.java.simpleName,
            "sendIdoNotification--notificationTitle:$notificationTitle"
        )
        Logger.logDebug(
            InterceptService::class.java.simpleName,
            "sendIdoNotification--notificationText:$notificationText"
        )

        val text = notificationText?.toString() ?: ""
        val title = notificationTitle ?: ""
        val notificationModel = INotificationModel(0, "", title, text)
        // The master reminder preference is checked again, so this path also stops when it is off.
        val spHelper = ConfigPreferences.getCachedInstance()
        //查看消息通知的设置信息
        if (!spHelper.getWristBandBoolean("key_intelligent_reminder", false)) {
            /*智能提醒未打开*/
            return
        }
        //实例化wristMsg
        val wristMsg = WristMsg()
        //获取通知信息
        wristMsg.b(notificationTitle ?: "")// 通知标题
        wristMsg.a(notificationText?.toString() ?: "")// 通知信息文本
        // Unlike the other branch of onNotificationPosted, no NotificationModel validity check
        // comes before this call.
        forwardMatchingNotification(statusBarNotification, wristMsg, spHelper)
    }

    /**
     * 根据包信息转发到固件
     */
    private fun forwardMatchingNotification(
        statusBarNotification: StatusBarNotification,
        msg: WristMsg, spHelper: ConfigPreferences
    ) {
        // The package name alone chooses the branch below.
        val packageName = statusBarNotification.packageName
        Logger.logDebug(
            InterceptService::class.java.simpleName,
            "packageName:$packageName------wristMsg:$msg"
        )
        // Stops only when both msg.c() and msg.b() are empty; one non-empty value is enough to go
        // on.
        if (TextUtils.isEmpty(msg.c()) && TextUtils.isEmpty(msg.b())) {//通知标题或者通知信息为空
            return
        }
        // Each known package has its own preference key, false by default, and sends only when
        // that key is true: msg.a gets a number fixed per package, then setWristState(2006, msg)
        // sends it. An unknown package, or a known one whose key is off, sends nothing.
        when (packageName) {
            "com.facebook.katana" -> {//FB
                if (spHelper.getWristBandBoolean(
                        "key_intelligent_reminder_facebook",
                        false
                    )
                ) {
                    msg.a(6)
                    setWristState(2006, msg)// 发送通知
                }
            }
            "com.facebook.orca" -> {//FB消息
                if (spHelper.getWristBandBoolean(
                        "key_intelligent_reminder_facebook_messenger",
                        false
                    )
                ) {
                    msg.a(9)
                    setWristState(2006, msg)// 发送通知
                }
            }
            "com.linkedin.android" -> {//领英
                if (spHelper.getWristBandBoolean(
                        "key_intelligent_reminder_link_in",
                        false
                    )
                ) {
                    msg.a(11)
                    setWristState(2006, msg)// 发送通知
                }
            }
            "com.google.Gmail" -> {//Gmail
                if (spHelper.getWristBandBoolean(
                        "key_intelligent_reminder_gmail_messenger",
                        false
                    )
                ) {
                    msg.a(15)
                    setWristState(2006, msg)// 发送通知
                }
            }
            "jp.naver.line" -> {//Line消息
                if (spHelper.getWristBandBoolean(
                        "key_intelligent_reminder_line_messenger",
                        false
                    )
                ) {
                    msg.a(12)
                    setWristState(2006, msg)// 发消息通知
                }
            }
            "com.instagram.android" -> {//Instagram
                if (spHelper.getWristBandBoolean(
                        "key_intelligent_reminder_instagram",
                        false
                    )
                ) {
                    msg.a(10)
                    setWristState(2006, msg)// 发送通知
                }
            }
            "com.tencent.mobileqq" -> {//QQ
                if (spHelper.getWristBandBoolean("key_intelligent_reminder_qq", false)) {
                    msg.a(4)
                    setWristState(2006, msg)// 发送通知
                }
            }
            "com.tencent.mm" -> {//微信
                if (spHelper.getWristBandBoolean("key_intelligent_reminder_wechat", false)) {
                    msg.a(3)
                    setWristState(2006, msg)// 发送通知
                }
            }
            "com.skype.skype" -> {//skype
                if (spHelper.getWristBandBoolean(
                        "key_intelligent_reminder_skype_messenger",
                        false
                    )
                ) {
                    msg.a(13)
                    setWristState(2006, msg)// 发送通知
                }
            }
            "com.tinyspeck.slackmacgap" -> {//Slack
                if (spHelper.getWristBandBoolean(
                        "key_intelligent_reminder_slack_messenger",
                        false
                    )
                ) {
                    msg.a(14)
                    setWristState(2006, msg)// 发送通知
                }
            }
            "com.twitter.android" -> {//Twitter
                if (spHelper.getWristBandBoolean(
                        "key_intelligent_reminder_twitter",
                        false
                    )
                ) {
                    msg.a(7)
                    setWristState(2006, msg)// 发送通知
                }
            }
            "com.whatsapp" -> {//Whatsapp
                if (spHelper.getWristBandBoolean(
                        "key_intelligent_reminder_whats_app",
                        false
                    )
                ) {
                    msg.a(8)
                    setWristState(2006, msg)// 发送通知
                }
            }
            "jp.co.yahoo.ymail" -> {//Yahoo邮箱
                // The last known package; anything past it reaches the empty else branch and is
                // dropped.
                if (spHelper.getWristBandBoolean(
                        "key_intelligent_reminder_yahoo_messenger",
                        false
                    )
                ) {
                    msg.a(16)
                    setWristState(2006, msg)// 发送通知
                }
            }
            else -> {
            }
        }
    }
}
