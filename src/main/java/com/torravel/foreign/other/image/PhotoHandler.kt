package com.torravel.foreign.other.image

import android.content.Context
import java.io.File

/** Where pictures made by the app (shares, captures) are written before they are sent on. */
object PhotoHandler {
    /** A new file path in the app's picture cache, e.g. .../images/capture_1700000000000.png. */
    @JvmStatic
    fun generateTempImagePath(context: Context): String {
        val dir = File(context.externalCacheDir ?: context.cacheDir, "images").apply { mkdirs() }
        return File(dir, "capture_${System.currentTimeMillis()}.png").path
    }
}
