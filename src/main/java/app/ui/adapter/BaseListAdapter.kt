package app.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView adapter whose rows are RowHolders: [holderFactory] builds a holder for a view type,
 * [typeSelector] gives the view type of an item. A tap on a row goes to the holder's notifyListener.
 *
 * @param T item type
 * @param S kept for the callers' two-argument form
 */
open class BaseListAdapter<T, S>(
        datas: List<Any?> = listOf(),
        private val holderFactory: (Int) -> RowHolder<*>,
        private val typeSelector: (T, Int) -> Int = { _, _ -> 0 }
) : RecyclerView.Adapter<BaseListAdapter.Holder>() {

    @Suppress("UNCHECKED_CAST")
    var items: MutableList<T> = datas.toMutableList() as MutableList<T>
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun setData(datas: List<T>) {
        items = datas.toMutableList()
    }

    /** Redraws the row at [index]; an index off the list (-1: none) is ignored. */
    fun refreshItem(index: Int) {
        if (index in items.indices) notifyItemChanged(index)
    }

    fun updateItem(index: Int) = refreshItem(index)

    fun redrawItem(index: Int) = refreshItem(index)

    class Holder(itemView: View, val row: RowHolder<*>) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = typeSelector(items[position], position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val row = holderFactory(viewType)
        return Holder(row.attach(parent.context), row)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = holder.row as RowHolder<Any?>
        val data = items[position]
        // set before binding: a row that binds its own click on its view keeps it
        holder.itemView.setOnClickListener { row.notifyListener(data, holder.adapterPosition) }
        row.prepareItem(data, position)
        row.bindData(data, position)
    }

    override fun onViewAttachedToWindow(holder: Holder) {
        holder.row.onAttach()
    }

    override fun onViewDetachedFromWindow(holder: Holder) {
        holder.row.onDetach()
    }

    companion object {
        private const val HEADER_VIEW_TYPE = 0x1000

        /** View type of a header row; other rows count on from it. */
        @JvmStatic
        fun headerViewType(): Int = HEADER_VIEW_TYPE
    }
}

/** A row with no line under it. */
open class DividerDecoration {
    companion object {
        private val NONE = DividerDecoration()

        @JvmStatic
        fun getInstance(): DividerDecoration = NONE
    }
}

/** A line [height] px high under a row, inset by [left]/[right] px, in [color]. */
class ItemDecoration(val height: Int, val left: Int, val right: Int, val color: Int) : DividerDecoration()

/**
 * Item decoration that asks [decorationOf] (item, position, row view, list) for the line under
 * each row.
 */
fun <T, S> BaseListAdapter<T, S>.generateDecorations(
        decorationOf: (T, Int, View, RecyclerView) -> DividerDecoration
): RecyclerView.ItemDecoration {
    val adapter = this
    return object : RecyclerView.ItemDecoration() {
        private val paint = android.graphics.Paint()

        private fun decorationFor(view: View, parent: RecyclerView): DividerDecoration? {
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION || position >= adapter.items.size) return null
            return decorationOf(adapter.items[position], position, view, parent)
        }

        override fun getItemOffsets(outRect: android.graphics.Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.set(0, 0, 0, (decorationFor(view, parent) as? ItemDecoration)?.height ?: 0)
        }

        override fun onDraw(c: android.graphics.Canvas, parent: RecyclerView, state: RecyclerView.State) {
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                val d = decorationFor(child, parent) as? ItemDecoration ?: continue
                paint.color = d.color
                val top = child.bottom.toFloat()
                c.drawRect((child.left + d.left).toFloat(), top, (child.right - d.right).toFloat(), top + d.height, paint)
            }
        }
    }
}
