package com.torravel.foreign.h5.module

import android.content.Context
import com.apkfuns.jsbridge.module.JsModule

/** The page's "measure" module. */
class MeasureModule(private val context: Context) : JsModule() {
    override fun getModuleName(): String = "measure"
}
