// Stand-in for the qnbaselibrary helper com.yolanda.health.qnbaselibrary.utils.StatusBarUtils: the status bar height of the device, in pixels.
package com.yolanda.health.qnbaselibrary.utils

import android.content.res.Resources

object StatusBarUtils {
    /** The system's status_bar_height dimension, 0 when the system has none. */
    @JvmStatic
    fun getStatusBarHeight(): Int {
        val resources = Resources.getSystem()
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
