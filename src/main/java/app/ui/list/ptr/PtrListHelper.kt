package app.ui.list.ptr

import androidx.recyclerview.widget.RecyclerView
import app.base.loader.ListLoader
import app.base.loader.LoadCallback
import app.base.loader.LoadListener
import app.core.paging.source.AsyncDataSource
import app.core.paging.source.RequestHandle
import app.core.paging.source.ResponseSender
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout

/**
 * Loads an [AsyncDataSource] page by page into a list inside a pull-to-refresh frame: [refresh] loads the
 * first page, reaching the end of the list loads the next while the source has more. The pages go to the
 * adapter ([DataAdapter]), the outcome to the [LoadListener].
 */
class PtrListHelper<T>(private val frame: PtrClassicFrameLayout) : ListLoader<T> {

    /** An adapter that takes pages: a refresh replaces its rows, a next page adds to them. */
    interface DataAdapter<T> {
        fun notifyDataChanged(data: T, isRefresh: Boolean)
    }

    private var source: AsyncDataSource<T>? = null
    private var adapter: DataAdapter<T>? = null
    private var listener: LoadListener<T>? = null
    private var running: RequestHandle? = null

    fun setDataSource(source: AsyncDataSource<T>) {
        this.source = source
    }

    fun setLoadListener(listener: LoadListener<T>) {
        this.listener = listener
    }

    /** [adapter] must be a RecyclerView adapter and a [DataAdapter]; the frame's RecyclerView shows it. */
    @Suppress("UNCHECKED_CAST")
    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        this.adapter = adapter as DataAdapter<T>
        val list = (0 until frame.childCount).map { frame.getChildAt(it) }.filterIsInstance<RecyclerView>().first()
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1)) loadMore()
            }
        })
    }

    override fun refresh() = load(true)

    fun loadMore() {
        if (source?.hasMore() == true) load(false)
    }

    private fun load(isRefresh: Boolean) {
        val source = source ?: return
        // A refresh replaces a next page still loading; a next page is not asked while a load runs.
        if (running?.isRunning() == true) { if (!isRefresh) return; running?.cancel() }
        val callback = object : LoadCallback<T> {
            override fun isRefresh() = isRefresh
        }
        val sender = object : ResponseSender<T> {
            override fun sendData(data: T) {
                adapter?.notifyDataChanged(data, isRefresh)
                listener?.onLoadSuccess(callback, data)
                listener?.onLoadFinish(callback)
                frame.refreshComplete()
            }

            override fun sendError(error: Exception) {
                listener?.onLoadFinish(callback)
                frame.refreshComplete()
            }
        }
        running = if (isRefresh) source.refresh(sender) else source.loadMore(sender)
    }
}
