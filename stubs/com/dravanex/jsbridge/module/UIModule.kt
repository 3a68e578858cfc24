// Stand-in for the vendor's H5 bridge (com.dravanex.jsbridge.module.UIModule): the page's "ui" module, passed on to the screen's listener.
package com.dravanex.jsbridge.module

import android.webkit.JavascriptInterface
import com.apkfuns.jsbridge.module.JBArray
import com.apkfuns.jsbridge.module.JsModule
import com.dravanex.jsbridge.listener.UIModuleListener

class UIModule(private val listener: UIModuleListener) : JsModule() {
    override fun getModuleName(): String = "ui"

    @JavascriptInterface
    fun setTitle(title: String?, color: String?) = listener.setNavigationTitle(title ?: "", color ?: "")

    @JavascriptInterface
    fun showLoading() = listener.onShowLoading()

    @JavascriptInterface
    fun hideLoading() = listener.onHideLoading()

    /** The page's pictures to show, from [current]. */
    @JavascriptInterface
    fun previewImage(images: JBArray?, current: Int) = listener.onPreviewImage(images, current)
}
