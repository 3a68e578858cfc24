package com.torravel.foreign.h5.module

import com.apkfuns.jsbridge.module.JsModule

/** The page's "user" module. */
class UserModule : JsModule() {
    override fun getModuleName(): String = "user"
}
