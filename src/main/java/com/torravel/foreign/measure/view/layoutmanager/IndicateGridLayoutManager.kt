package com.torravel.foreign.measure.view.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.report.item2.ReportItemData
import app.ui.adapter.BaseListAdapter

/**
 * The report's grid of value cells ([spanCount] a row, or one a row when [isLinear]). Tapping a
 * cell ([selectItem]) inserts an extended row (a copy of the item with isExtend set) under the
 * cell's row, which spans the whole width; tapping the same cell again closes it.
 */
class IndicateGridLayoutManager(
    private val isLinear: Boolean,
    val decoration: RecyclerView.ItemDecoration?,
    context: Context,
    spanCount: Int
) : GridLayoutManager(context, spanCount) {

    /** The report items shown as cells. */
    var items: MutableList<ReportItemData> = mutableListOf()
        private set

    /** Position (in the adapter's list) of the tapped cell; -1 when none is open. */
    var selectedPosition: Int = -1
        private set

    /** Position of the inserted extended row; -1 when none. */
    var indicatePosition: Int = -1
        private set

    /** Whether the adapter's list ends with blank cells filling the last row. */
    var fillItems: Boolean = false
        private set

    /** Full-width rows before the cells (the header), and whether a full-width footer row ends the list. */
    private var headerCount = 0
    private var hasFooter = false

    private var adapter: BaseListAdapter<Any, Any>? = null
    private var recyclerView: RecyclerView? = null

    init {
        spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (isLinear) return this@IndicateGridLayoutManager.spanCount
                val size = adapter?.items?.size ?: 0
                if (position < headerCount || (hasFooter && position == size - 1)) return this@IndicateGridLayoutManager.spanCount
                val item = adapter?.items?.getOrNull(position)
                return if (item is ReportItemData && item.isExtend) this@IndicateGridLayoutManager.spanCount else 1
            }
        }
    }

    fun setHeadCount(count: Int) {
        headerCount = count
    }

    fun setShowFooter(show: Boolean) {
        hasFooter = show
    }

    /** Takes the shared decoration off the list (it is added again by its owner). */
    fun resetDecoration() {
        decoration?.let { recyclerView?.removeItemDecoration(it) }
    }

    fun setItems(list: List<ReportItemData>) {
        items = list.toMutableList()
    }

    /** Registers one more report item, once. */
    fun addItem(item: ReportItemData) {
        if (items.none { it === item }) items.add(item)
    }

    @Suppress("UNCHECKED_CAST")
    fun setAdapter(adapter: BaseListAdapter<*, *>) {
        this.adapter = adapter as BaseListAdapter<Any, Any>
    }

    fun bindRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    fun enableFillItems() {
        fillItems = true
    }

    /** Closes an open extended row and lays the cells out again. */
    fun refreshLayout() {
        closeExtended()
        spanSizeLookup.invalidateSpanIndexCache()
        requestLayout()
    }

    /** Opens the extended row of the tapped item, or closes it when it is open already. */
    fun selectItem(data: ReportItemData) {
        val list = adapter?.items ?: return
        val position = list.indexOfFirst { it === data }
        if (position < 0) return
        val wasOpen = selectedPosition == position
        closeExtended()
        if (wasOpen) return
        val pos = list.indexOfFirst { it === data }
        val span = if (isLinear) 1 else spanCount
        val insertAt = minOf(headerCount + ((pos - headerCount) / span + 1) * span, list.size)
        val extended = data.copy(isExtend = true)
        list.add(insertAt, extended)
        selectedPosition = pos
        indicatePosition = insertAt
        data.isExpanded = true
        spanSizeLookup.invalidateSpanIndexCache()
        adapter?.notifyItemInserted(insertAt)
        recyclerView?.scrollToPosition(insertAt)
    }

    private fun closeExtended() {
        val list = adapter?.items
        if (list != null && indicatePosition in list.indices && (list[indicatePosition] as? ReportItemData)?.isExtend == true) {
            list.removeAt(indicatePosition)
            (list.getOrNull(selectedPosition) as? ReportItemData)?.isExpanded = false
            spanSizeLookup.invalidateSpanIndexCache()
            adapter?.notifyItemRemoved(indicatePosition)
        }
        selectedPosition = -1
        indicatePosition = -1
    }
}
