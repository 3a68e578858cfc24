/*
 * Provides a view-ID generator that falls back to an atomic counter below API 17, plus a Date
 * formatting shortcut over DateUtils.
 */
package app.util

import android.os.Build
import android.view.View
import app.util.date.DateUtils
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

private val viewIdCounter = AtomicInteger(1)

fun generateViewId(): Int {
    if (Build.VERSION.SDK_INT < 17) {
        while (true) {
            val result = viewIdCounter.get()
            var newValue = result + 1
            // Past 0x00FFFFFF the counter wraps to 1; the value read before the swap is returned.
            if (newValue > 0x00FFFFFF) newValue = 1
            if (viewIdCounter.compareAndSet(result, newValue)) {
                return result
            }
        }
    } else {
        return View.generateViewId()
    }
}

fun Date.format(format: String): String {
    return DateUtils.format(this, format)
}
