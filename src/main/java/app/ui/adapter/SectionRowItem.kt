/*
 * Adapts an optional RowHolder to SectionHolder. Binding and selection pass only the row and its
 * index to the holder, and the section arguments are ignored.
 */
package app.ui.adapter

import android.content.Context
import android.view.View

/**
 * Section行列表项
 *
 * @param S Section数据类型
 * @param R Row数据类型
 */
class SectionRowItem<S, R> : SectionHolder<S, R> {

    private val holder: RowHolder<R>?

    constructor(holder: RowHolder<R>? = null) {
        this.holder = holder
    }

    /**
     * 绑定数据
     */
    override fun bind(section: S, sectionIndex: Int, row: R, rowIndex: Int) {
        holder?.bindData(row, rowIndex)
    }

    /**
     * 处理点击事件
     */
    override fun onSelect(section: S, sectionIndex: Int, row: R, rowIndex: Int) {
        holder?.notifyListener(row, rowIndex)
    }

    /**
     * 创建View
     */
    override fun createView(context: Context): View {
        // When there is no holder, each row gets an empty plain View, and bind and onSelect do
        // nothing.
        return holder?.createView(context) ?: View(context)
    }

}
