/*
 * Sends a named event to Firebase Analytics, copying each key/value pair into a string Bundle; a
 * null context makes the call do nothing.
 */
package app.firebase

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

open class Analytics {

    companion object {
        @JvmStatic
        fun logEvent(context: Context?, eventId: String, vararg args: Pair<String, String>) {
            if (context == null) return

            val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            val bundle = Bundle()
            if (!args.isEmpty()) for (pair in args) {
                bundle.putString(pair.first, pair.second)
            }
            firebaseAnalytics.logEvent(eventId, bundle)
        }
    }
}
