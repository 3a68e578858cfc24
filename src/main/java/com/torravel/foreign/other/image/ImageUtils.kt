package com.torravel.foreign.other.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.widget.ImageView
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Image loading for avatars, product pictures and adverts (memory and disc cache, loaded off the
 * main thread), and recolouring of icons into the theme colour.
 */
object ImageUtils {
    private val executor = Executors.newFixedThreadPool(3)
    private val mainHandler = Handler(Looper.getMainLooper())
    private val memoryCache = LruCache<String, Bitmap>(32)
    @Volatile private var appContext: Context? = null

    private fun discFile(url: String): File? {
        val dir = appContext?.cacheDir ?: return null
        return File(File(dir, "images").apply { mkdirs() }, Integer.toHexString(url.hashCode()))
    }

    private fun fetch(url: String, useCache: Boolean): Bitmap? {
        if (useCache) {
            memoryCache.get(url)?.let { return it }
            getDiscCacheImage(url)?.let { memoryCache.put(url, it); return it }
        }
        if (!url.startsWith("http")) return BitmapFactory.decodeFile(url)
        val bytes = try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK) return null
                connection.inputStream.use { it.readBytes() }
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            return null
        }
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return null
        discFile(url)?.writeBytes(bytes)
        memoryCache.put(url, bitmap)
        return bitmap
    }

    private fun load(url: String?, imageView: ImageView, defaultRes: Int, useCache: Boolean) {
        appContext = appContext ?: imageView.context.applicationContext
        if (defaultRes != 0) imageView.setImageResource(defaultRes)
        imageView.tag = url
        if (url.isNullOrEmpty()) return
        executor.execute {
            val bitmap = fetch(url, useCache) ?: return@execute
            mainHandler.post { if (imageView.tag == url) imageView.setImageBitmap(bitmap) }
        }
    }

    /** Shows the picture at [url] (cached), [defaultRes] until it has loaded or when it fails. */
    @JvmStatic
    fun displayImage(url: String?, imageView: ImageView, defaultRes: Int) = load(url, imageView, defaultRes, true)

    /** As displayImage, but always fetches the picture again. */
    @JvmStatic
    fun displayImageNoCache(url: String?, imageView: ImageView, defaultRes: Int) = load(url, imageView, defaultRes, false)

    /** Shows a picture file from the device. */
    @JvmStatic
    fun loadLocalImage(path: String?, imageView: ImageView) = load(path, imageView, 0, false)

    /** Fetches [url] into the disc cache (call off the main thread). */
    @JvmStatic
    fun downloadImage(url: String?) {
        if (!url.isNullOrEmpty()) fetch(url, true)
    }

    /** The picture of [url] from the disc cache, or null when it was never fetched. */
    @JvmStatic
    fun getDiscCacheImage(url: String?): Bitmap? {
        if (url.isNullOrEmpty()) return null
        val file = discFile(url) ?: return null
        return if (file.exists()) BitmapFactory.decodeFile(file.path) else null
    }

    /** Whether [path] is a picture file that can be decoded. */
    @JvmStatic
    fun isThisBitmapCanRead(path: String?): Boolean {
        if (path.isNullOrEmpty() || !File(path).canRead()) return false
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return options.outWidth > 0 && options.outHeight > 0
    }

    /** The drawable [resId] with every visible pixel painted [color] (alpha kept). */
    @JvmStatic
    fun replaceColorPix(context: Context, resId: Int, color: Int): Bitmap =
            replaceColorPix(color, BitmapFactory.decodeResource(context.resources, resId) ?: drawableBitmap(context, resId))

    /** [bitmap] with every visible pixel painted [color] (alpha kept). */
    @JvmStatic
    fun replaceColorPix(color: Int, bitmap: Bitmap): Bitmap = recolor(bitmap, color, false)

    /** [bitmap] with every visible pixel but the white ones painted [color]. */
    @JvmStatic
    fun replaceColorPixExceptWhite(bitmap: Bitmap, color: Int): Bitmap = recolor(bitmap, color, true)

    private fun drawableBitmap(context: Context, resId: Int): Bitmap {
        val drawable = context.resources.getDrawable(resId, context.theme)
        val w = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 1
        val h = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 1
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, w, h)
        drawable.draw(android.graphics.Canvas(bitmap))
        return bitmap
    }

    private fun recolor(source: Bitmap, color: Int, keepWhite: Boolean): Bitmap {
        val w = source.width
        val h = source.height
        val pixels = IntArray(w * h)
        source.getPixels(pixels, 0, w, 0, 0, w, h)
        val rgb = color and 0x00FFFFFF
        for (i in pixels.indices) {
            val p = pixels[i]
            val alpha = Color.alpha(p)
            if (alpha == 0) continue
            if (keepWhite && (p and 0x00FFFFFF) == 0x00FFFFFF) continue
            pixels[i] = (alpha shl 24) or rgb
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }
}
