package com.torravel.foreign.h5.module

import com.apkfuns.jsbridge.module.JsModule

/** The page's "baby" module. */
class BabyModule : JsModule() {
    override fun getModuleName(): String = "baby"
}
