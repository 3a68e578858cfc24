// Stand-in for the vendor's H5 bridge (com.dravanex.jsbridge.module.EventModule): lets the page send an app-wide (local) broadcast.
package com.dravanex.jsbridge.module

import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.apkfuns.jsbridge.module.JsModule

class EventModule(private val context: Context) : JsModule() {
    override fun getModuleName(): String = "event"

    @JavascriptInterface
    fun post(action: String) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(action))
    }
}
