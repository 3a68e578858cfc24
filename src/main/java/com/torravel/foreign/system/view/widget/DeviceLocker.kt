package com.torravel.foreign.system.view.widget

import android.os.SystemClock

/**
 * Held by the application for the screens that need a signed-in user; each of them reports its
 * resume here, so the time the app was last in front is known.
 */
class DeviceLocker {
    var lastResumeAt: Long = 0L
        private set

    fun resume() {
        lastResumeAt = SystemClock.elapsedRealtime()
    }
}
