/*
 * Builds a plain notification with a title, a text and the app's manifest icon. On Android O and
 * later it first registers a low-importance channel and builds on that channel. Older versions use
 * the builder without a channel.
 */
package app.main.base.ui.notification.builder

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

/** The notification a foreground service shows while it starts (its own low-importance channel). */
class ForegroundNotificationBuilder(private val context: Context) {

    fun build(channelName: String, title: String, text: String): Notification {
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel whose id already exists does not duplicate it, so build can run
            // each time a service starts.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW))
            Notification.Builder(context, CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(context)
        }
        return builder.setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(context.applicationInfo.icon)
            .build()
    }

    companion object {
        private const val CHANNEL_ID = "foreground_service"
    }
}
