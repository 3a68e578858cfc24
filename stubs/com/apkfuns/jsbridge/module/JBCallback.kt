// Stand-in for JsBridge (com.apkfuns.jsbridge.module.JBCallback): a JavaScript callback the page passed to native code.
package com.apkfuns.jsbridge.module

interface JBCallback {
    /** Calls the JavaScript function back with [args]. */
    fun apply(vararg args: Any?)
}
