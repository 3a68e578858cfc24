/*
 * Exposes the LocalBroadcastManager for an Activity as an extension property.
 */
package app.util

import android.app.Activity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

val Activity.localBroadcastManager: LocalBroadcastManager
    get() {
        return LocalBroadcastManager.getInstance(this)
    }
