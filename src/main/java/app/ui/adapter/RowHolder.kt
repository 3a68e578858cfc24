package app.ui.adapter

import android.content.Context
import android.view.View

/**
 * 列表项
 */
abstract class RowHolder<T>(val itemClickType: Int = 0) : ViewFactory {
    /**
     * 是否可用
     */
    open fun isEnabled(): Boolean = enabled

    /**
     * Private and never reassigned here, so isEnabled() stays false unless a subclass overrides
     * it.
     */
    private var enabled: Boolean = false

    /**
     * 上下文
     */
    open val context: Context by lazy {
        // Reading this before attach() throws, because view is lateinit; the first read is then
        // kept.
        view.context
    }

    lateinit var view: View

    /**
     * 创建View
     */
    fun attach(context: Context): View {
        view = this.createView(context)
        return view
    }

    /**
     * 绑定数据
     */
    abstract fun bindData(data: T, position: Int)

    /**
     * Called before bindData, for holders that register their item somewhere first.
     */
    open fun prepareItem(data: T, position: Int) {
    }

    fun onStatues1(state: HolderHost){

    }

    /**
     * The row's view is let go for reuse.
     */
    open fun recycle(data: T, position: Int) {
    }

    /**
     * 视图可见状态发生变化
     */
    open fun onVisibilityChanged(visible: Boolean) {

    }

    /**
     * Subclasses that override this should call super, or onVisibilityChanged is skipped.
     */
    open fun setVisibility2(visible: Boolean) {
        onVisibilityChanged(visible)
    }

    /**
     * 视图add上父容器
     */
    open fun onAttach() {
    }

    /**
     * 视图从父容器detach
     */
    open fun onDetach() {
    }

    /**
     * 通知列表数据点击
     */
    open fun notifyListener(data: T, position: Int) {
        dataListener?.invoke(data, position)
    }

    /**
     * notifyListener only invokes this when it is not null.
     */
    private var dataListener: ((data: T, position: Int) -> Unit)? = null

}
