// Stand-in for JsBridge (com.apkfuns.jsbridge.module.JsModule): a native module the page reaches by its name.
package com.apkfuns.jsbridge.module

abstract class JsModule {
    /** The name the page calls the module by. */
    abstract fun getModuleName(): String
}
