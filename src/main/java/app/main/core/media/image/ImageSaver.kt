/*
 * Inserts a MediaStore image entry named with the current time, then streams the bitmap into it as
 * PNG. It returns false when the insert or the stream gives null.
 */
package app.main.core.media.image

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.provider.MediaStore

/** Saves a picture into the device's gallery (Pictures). */
object ImageSaver {
    /** Returns true when the picture was stored. */
    @JvmStatic
    fun save(context: Context, bitmap: Bitmap): Boolean {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "capture_${System.currentTimeMillis()}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            // RELATIVE_PATH exists only from API 29, so older versions use MediaStore's default
            // location.
            if (Build.VERSION.SDK_INT >= 29) put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures")
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
        // compress's result is what is returned. The quality of 100 does not apply to PNG.
        return resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } ?: false
    }
}
