/*
 * Groups push helpers: FCM token calls gated on Google Play services, mapping incoming push types
 * to local broadcasts, and posting a notification. init must run first to set enabled; until then
 * onResume and onPause do nothing. handlePushEvent turns a push type and data type into a
 * LocalBroadcastManager intent for receivers elsewhere in the app. showNotification builds a
 * notification on a channel whose id is the app name and posts it under a fixed id.
 */
package app.util3

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.debug.log.Logger
import app.firebase.FcmTokenManager
import app.googlefit.GoogleFitManager
import com.torravel.foreign.main.view.activity.LauncherActivity
import com.torravel.foreign.main.view.activity.MainActivity
import cz.umax.uscale.R

object PushUtils {

    private var enabled = false

    //是否有谷歌服务
    fun init(context: Context) {
        enabled = GoogleFitManager.isGooglePlayServicesAvailable(context)
        Logger.logDebug("PushUtils", "是否有谷歌服务------$enabled")
    }

    /**
     * 应用是否运行在前台
     */
    @SuppressLint("NewApi")
    fun isAppForeground(context: Context): Boolean {
        val am = context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Compares the package of the top task's top activity with this app's package; an empty
        // task list or a missing package gives false.
        val currentPackageName =  am.getRunningTasks(1).firstOrNull()?.topActivity?.packageName
        Logger.logDebug(context.getPackageName(), "currentPackageName =" + currentPackageName + ",context.getClass().getName()=" + context.packageName)
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName == context.packageName) {
            Logger.logDebug(context.getPackageName(), "处于前台")
            return true
        }
        return false
    }

    /**
     * Works as a pair with onPause: resume calls registerFcmToken and pause calls deleteFcmToken,
     * and both are skipped without Google Play services.
     */
    fun onResume(context: Context){
        if (enabled) {
            FcmTokenManager.registerFcmToken()
        }
    }

    fun onPause(context: Context){
        if (enabled) {
            FcmTokenManager.deleteFcmToken()
        }
    }


    fun handlePushEvent(context: Context, pushType: String, dataType: String?) {
        // A null or empty dataType drops every push type, including request_or_response_user, even
        // though that branch never reads dataType.
        if (dataType.isNullOrEmpty()) {
            return
        }
        when (pushType) {
            "request_or_response_user" -> {
                // Every non-empty dataType sends this same broadcast; only the push type decides
                // it.
                val intent = Intent("action_red_dog").apply {
                    putExtra("key_red_dog_flag", true)
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }

            "message" -> {
            }

            "wifi_api" -> when (dataType) {
                //已知用户数据
                "measurement" -> {
                    // Under wifi_api, measurement and unknown_measurement each send their own
                    // action; any other dataType matches no branch and sends nothing.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("action_send_known_measure"))
                }
                //未注册用户数据
                "unknown_measurement" -> {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("action_send_unknown_measure"))
                }
            }
        }
    }

    fun showNotification(context: Context, channelString: String, message: String?, appName: String?) {
        //设置点击后的行为
        val intent = Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        // The launcher intent passed to setContentIntent below replaces this one, so that later
        // intent is what the posted notification opens.
        val pendingIntent = PendingIntent.getActivity(context, 10001, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)

        //用这个name作为channelId
        val channelName = context.getResources().getString(R.string.app_name)
        //创建一个通知栏
        val notificationBuilder = NotificationCompat.Builder(context, channelName).apply {
            setSmallIcon(R.mipmap.ic_launcher)
            setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
            setContentTitle(message) //标题
            setContentText(appName) //内容
            setAutoCancel(true) //自动取消
            setDefaults(Notification.DEFAULT_ALL)  //通知方式
            setContentIntent(pendingIntent)
        }
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8.0以上,通知必须设置ChannelId
                // The channel id is the app_name string, and channelString is only the name users
                // see; creating a channel again with the same id does not make a duplicate.
                val notificationChannel = NotificationChannel(channelName, channelString, NotificationManager.IMPORTANCE_DEFAULT)
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }

        //点击通知栏跳到启动页
        val intent1 = Intent()
        // Opens LauncherActivity with MAIN and LAUNCHER plus NEW_TASK and RESET_TASK_IF_NEEDED, so
        // a tap resumes the app's task the way a launcher icon tap does.
        intent1.component = ComponentName(context, LauncherActivity::class.java)
        intent1.action = Intent.ACTION_MAIN
        intent1.addCategory(Intent.CATEGORY_LAUNCHER)
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent1.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 1111, intent1, PendingIntent.FLAG_IMMUTABLE))
        // With the fixed id 10001, each new notification replaces the earlier one if it is still
        // showing.
        notificationManager.notify(10001, notificationBuilder.build())
    }

}
