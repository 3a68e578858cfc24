package com.torravel.foreign.h5.module

import app.bridge.ViewMarker
import com.apkfuns.jsbridge.module.JsModule

/** The page's "navigate" module, for the H5 screen that hosts it. */
class NavigateModule(private val host: ViewMarker) : JsModule() {
    override fun getModuleName(): String = "navigate"
}
