package app.ui.adapter

import android.content.Context
import android.view.View

/**
 * 视图创建工厂
 */
interface ViewFactory {
    /**
     * 创建
     */
    fun createView(context: Context): View
}
