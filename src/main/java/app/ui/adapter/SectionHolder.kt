package app.ui.adapter

import android.content.Context
import android.view.View

/**
 * 列表项
 *
 * @param S Section列表项
 * @param R Row列表项
 */
abstract class SectionHolder<S, R> : ViewFactory {

    lateinit var view: View //创建视图

    /**
     * 绑定数据
     */
    abstract fun bind(section: S, sectionIndex: Int, row: R, rowIndex: Int)

    /**
     * 选中处理
     */
    open fun onSelect(section: S, sectionIndex: Int, row: R, rowIndex: Int) {
    }

    /**
     * 创建View
     */
    fun attach(context: Context): View {
        // Reading view before this call throws, since it is lateinit; each call replaces it.
        view = this.createView(context)
        return view
    }

}
