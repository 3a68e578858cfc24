/*
 * A started-only Service that asks InterceptService to start its listener on every start command.
 * Binding returns null, and the static stop helper stops the service by its class.
 */
package com.torravel.foreign.wrist.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

/** Keeps the notification listener (InterceptService) asked to run while it is started. */
class NotificationCollectorMonitorService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        InterceptService.startListener(this)
        // With START_NOT_STICKY, the system does not recreate the service after its process is
        // killed until something starts it again.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        @JvmStatic
        fun stop(context: Context) {
            context.stopService(Intent(context, NotificationCollectorMonitorService::class.java))
        }
    }
}
