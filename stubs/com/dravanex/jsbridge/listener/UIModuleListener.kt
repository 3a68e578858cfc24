// Stand-in for the vendor's H5 bridge (com.dravanex.jsbridge.listener.UIModuleListener): what the page's UI module asks of the native screen.
package com.dravanex.jsbridge.listener

import com.apkfuns.jsbridge.module.JBArray
import com.apkfuns.jsbridge.module.JBCallback
import com.dravanex.jsbridge.model.MenuBean
import com.dravanex.jsbridge.module.UIModule

interface UIModuleListener {
    /** [color] is "#rrggbb" or empty for the default. */
    fun setNavigationTitle(title: String, color: String)

    /** The drawable for a menu icon name, 0 for none. */
    fun resolveIcon(icon: String?): Int

    fun setTabStatus(status: Int)

    fun setStatusBarDarkFont(darkFont: Boolean)

    fun setNavigationBarImmersion(status: Int)

    fun setLeftMenu(menu: MenuBean?)

    fun setRightMenu(menu: MenuBean?)

    fun onTitle(title: String?)

    fun onPickImage(module: UIModule?, key: String?, success: JBCallback?, error: JBCallback?)

    fun onPreviewImage(images: JBArray?, current: Int)

    fun onShowLoading()

    fun onHideLoading()
}
