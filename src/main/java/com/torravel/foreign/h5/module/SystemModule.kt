package com.torravel.foreign.h5.module

import android.content.Context
import app.bridge.JsBridgeCallbacks
import com.apkfuns.jsbridge.module.JsModule

/** The page's "system" module; the page's callbacks go to [callbacks]. */
class SystemModule(private val context: Context, private val callbacks: JsBridgeCallbacks) : JsModule() {
    override fun getModuleName(): String = "system"
}
