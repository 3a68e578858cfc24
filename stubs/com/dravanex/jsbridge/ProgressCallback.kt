// Stand-in for the vendor's H5 bridge (com.dravanex.jsbridge.ProgressCallback): how the bridge tells its host about page loading.
package com.dravanex.jsbridge

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView

interface ProgressCallback {
    fun onStartLoad()

    fun onPageFinished()

    /** [progress] runs from 0 to 100. */
    fun onProgress(progress: Int)

    fun onReceivedError(view: WebView?)

    /** The host decides: handler.proceed() or handler.cancel(). */
    fun onReceivedSslError(wv: WebView?, handler: SslErrorHandler?, error: SslError?)
}
