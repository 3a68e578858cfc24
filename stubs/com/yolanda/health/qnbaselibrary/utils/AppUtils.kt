// Stand-in for the qnbaselibrary AppUtils (com.yolanda.health.qnbaselibrary.utils.AppUtils): whether the app is in the background.
package com.yolanda.health.qnbaselibrary.utils

import android.app.ActivityManager
import android.content.Context

object AppUtils {
    /** True when no process of this app is in the foreground. */
    @JvmStatic
    fun isBackground(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        val processes = am.runningAppProcesses ?: return true
        return processes.none {
            it.processName == context.packageName &&
                    it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
    }
}
