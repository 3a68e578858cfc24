// Stand-in for JsBridge (com.apkfuns.jsbridge.module.JBArray): an array the page passed to native code.
package com.apkfuns.jsbridge.module

class JBArray(private val items: List<Any?> = emptyList()) {
    fun size(): Int = items.size

    fun get(index: Int): Any? = items[index]
}
