/*
 * Turns a picture url into a file path and an Rx stream of percent done. A data url is handed to
 * DataUrlImageDownloader. An http(s) url is streamed into the app cache, under a name built from
 * the url's hash code, so the same url always maps to the same file. Any other url counts as a
 * local file and is reported done at once. The download runs on the io thread, and the percents
 * arrive on the ui thread.
 */
package com.torravel.foreign.system.view.widget.gallery

import app.services.ThreadHelper
import com.torravel.foreign.base.BaseApplication
import rx.Observable
import rx.Subscriber
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * One picture of the gallery fetched to a file: a data url (DataUrlImageDownloader) or an http(s)
 * url into the cache; a local file is shown where it is.
 */
class ImageDownloadTask(private val url: String) {

    private val local = !url.startsWith("data:") && !url.startsWith("http")

    /** The file the picture is (or will be) in. */
    val imagePath: String = if (local) url.removePrefix("file://")
    else File(BaseApplication.appContext.cacheDir, "gallery_" + Integer.toHexString(url.hashCode()) + ".img").path

    /** The percent done, on the main thread. */
    fun toObservable(): Observable<Int> = Observable.create<Int> { subscriber -> downloader().download(subscriber, url, imagePath) }
            .subscribeOn(ThreadHelper.ioThread)
            .observeOn(ThreadHelper.uiThread.scheduler)

    private fun downloader(): ImageDownloader = when {
        url.startsWith("data:") -> DataUrlImageDownloader()
        // The local case only emits 100 and completes; it never touches imagePath.
        local -> ImageDownloader { subscriber, _, _ -> subscriber.onNext(100); subscriber.onCompleted() }
        else -> HttpDownloader
    }

    private object HttpDownloader : ImageDownloader {
        override fun download(subscriber: Subscriber<in Int>, url: String, imagePath: String) {
            var connection: HttpURLConnection? = null
            try {
                connection = URL(url).openConnection() as HttpURLConnection
                // A non-2xx reply is thrown into the catch below, so the subscriber gets onError.
                // No cache file has been opened at that point.
                if (connection.responseCode !in 200..299) throw IllegalStateException("HTTP ${connection.responseCode}")
                // contentLengthLong is -1 when the server sends no length. In that case only 0 and
                // the final 100 are emitted.
                val total = connection.contentLengthLong
                var done = 0L
                subscriber.onNext(0)
                connection.inputStream.use { input ->
                    File(imagePath).outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            // Multiplying before dividing keeps the Long math from truncating to
                            // 0. Example: 4096 of 16384 bytes gives 409600 / 16384 = 25.
                            if (total > 0) subscriber.onNext((done * 100 / total).toInt())
                        }
                    }
                }
                subscriber.onNext(100)
                subscriber.onCompleted()
            } catch (e: Exception) {
                subscriber.onError(e)
            } finally {
                // This runs on both the success and the error path, so the connection is released
                // after a failure as well.
                connection?.errorStream?.close()
                connection?.disconnect()
            }
        }
    }
}
