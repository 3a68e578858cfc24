/*
 * Turns on Crashlytics collection and tags reports with an account id, but only when init found
 * Google Play services. init must run first; until it does, enabled stays false and setUserId does
 * nothing.
 */
package app.util3

import android.content.Context
import app.debug.log.Logger
import app.googlefit.GoogleFitManager
import com.google.firebase.crashlytics.FirebaseCrashlytics

object CrashUtils {

    private var enabled = false

    //是否有谷歌服务
    fun init(context: Context) {
        enabled = GoogleFitManager.isGooglePlayServicesAvailable(context)
        Logger.logDebug("CrashUtils", "是否有谷歌服务------$enabled")
        if (enabled) {
            val firebaseCrashlytics = FirebaseCrashlytics.getInstance()
            firebaseCrashlytics.setCrashlyticsCollectionEnabled(true)
        }
    }

    fun setUserId(account: String) {
        if (enabled) {
            FirebaseCrashlytics.getInstance().setUserId(account)
        }
    }

}
