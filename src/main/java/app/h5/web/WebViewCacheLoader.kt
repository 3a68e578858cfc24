/*
 * Loads a URL into a WebView after a conditional HTTP request made with the headers saved from
 * that URL's previous response. Headers are saved as JSON in the cached preferences, keyed by the
 * URL itself. A 304 reply lets the WebView use its own cache. Any other reply, or a network
 * failure, forces a fresh load. All WebView calls are posted back to the main thread.
 */
package app.h5.web

import android.os.Handler
import android.os.Looper
import android.webkit.WebSettings
import android.webkit.WebView
import app.config.prefs.ConfigPreferences
import app.debug.log.Logger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

object WebViewCacheLoader {
    /**
     * OkHttp runs enqueue callbacks on a background thread, and WebView may only be used on the
     * main thread.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    fun loadUrlWithCache(url: String, webView: WebView) {
        try {

            // An empty string means no earlier response was stored for this URL, so the request
            // goes out unconditional.
            val cache: String = ConfigPreferences.getCachedInstance().getString(url, "")
            val headerStringBuilder = Request.Builder()
            if (cache.isNotEmpty()) {
                // This reverses the Gson serialization of Headers written in onResponse.
                val headersCache: Headers = JsonHelper.fromJson(cache, Headers::class.java)

                val lastModifiedCache: String? = headersCache.get("Last-Modified")
                if (lastModifiedCache != null) {
                    headerStringBuilder.addHeader("If-Modified-Since", lastModifiedCache)
                }

                // Headers.get matches names case-insensitively, so an "ETag" response header is
                // also found.
                val etagCache: String? = headersCache.get("Etag")

                if (etagCache != null) {
                    headerStringBuilder.addHeader("If-None-Match", etagCache)
                }
            }

            headerStringBuilder.url(url)
            headerStringBuilder.tag(url)
            val build: Request = headerStringBuilder.build()
            // A new client with 5-second connect and read timeouts is built on each call.
            val okHttpClient: OkHttpClient = OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build()
            okHttpClient.newCall(build).enqueue(object : Callback {
                // Without a server check, the page is loaded bypassing the WebView cache.
                override fun onFailure(call: Call, e: IOException) {
                    mainHandler.post {
                        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
                        webView.loadUrl(url)
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    // Headers are saved for every status, replacing the previous entry, so the
                    // next call validates against this latest response.
                    val headers: Headers? = response.headers();
                    if (headers != null) {
                        ConfigPreferences.getCachedInstance().editConfig()
                            .putString(url, JsonHelper.toJson(headers)).commit()
                    }

                    Logger.logDebug("WebviewCacheDataUtils", "statusCode     " + response.code());
                    // Only the status and headers are used; closing the unread body releases the
                    // connection.
                    response.body()?.close()
                    mainHandler.post {
                        // 304 means the cached copy is still current, so the WebView may serve it
                        // with LOAD_DEFAULT.
                        if (response.code() != 304) {
                            webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
                        } else {
                            webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
                        }
                        webView.loadUrl(url)
                    }
                }
            })
        } catch (e: java.lang.Exception) {
            // Setup errors, such as a malformed cached entry or an invalid URL, only print a stack
            // trace, and the WebView then loads nothing.
            e.printStackTrace()
        }
    }
}
