/*
 * Reports whether the device's active network is connected; a null context, no ConnectivityManager
 * or no active network all yield false.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager

/** Network state checks. */
object NetworkUtils {
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        return cm.activeNetworkInfo?.isConnected == true
    }
}
