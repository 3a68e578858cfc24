/*
 * Reads the screen orientation from the context's current resource configuration.
 */
package com.torravel.foreign.system.view.widget.gallery

import android.content.Context
import android.content.res.Configuration

object DeviceUtils {
    /** Whether the screen is in landscape. */
    @JvmStatic
    fun isLandscape(context: Context): Boolean =
            context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}
