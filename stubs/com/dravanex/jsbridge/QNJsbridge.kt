// Stand-in for the vendor's H5 bridge (com.dravanex.jsbridge.QNJsbridge): loads pages in a WebView, reports loading to the host and lets the page reach the native modules by name.
package com.dravanex.jsbridge

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.apkfuns.jsbridge.module.JsModule

@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
class QNJsbridge(private val webView: WebView, private val callback: ProgressCallback, vararg modules: JsModule) {

    /** Whether the modules are reachable from the page loaded now (set when a page has finished). */
    var hasInjectJsbridge = false

    private val names = modules.map { it.getModuleName() }

    init {
        webView.settings.javaScriptEnabled = true
        modules.forEach { webView.addJavascriptInterface(it, it.getModuleName()) }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                callback.onStartLoad()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                hasInjectJsbridge = true
                callback.onPageFinished()
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                if (request == null || request.isForMainFrame) callback.onReceivedError(view)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                callback.onReceivedSslError(view, handler, error)
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                callback.onProgress(newProgress)
            }
        }
    }

    /** Takes the modules off the page and stops loading. */
    fun destroy() {
        names.forEach { webView.removeJavascriptInterface(it) }
        webView.stopLoading()
    }
}
