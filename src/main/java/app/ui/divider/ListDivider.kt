/*
 * Draws a solid line beside each visible row of a RecyclerView. getItemOffsets reserves room for
 * the line and onDraw paints into that room, so rows never overlap it. The Builder is the only way
 * to make one; its defaults are a light grey, 1 px, horizontal line with no margins.
 */
package app.ui.divider

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A line between list rows: [height] px thick, in [color], inset by the margins. HORIZONTAL lines
 * run under each row of a vertical list; VERTICAL ones stand after each item of a horizontal list.
 */
class ListDivider private constructor(
        private val color: Int,
        private val height: Int,
        private val leftMargin: Int,
        private val rightMargin: Int,
        private val orientation: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = this@ListDivider.color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // HORIZONTAL adds height below each row; any other orientation value adds it to the right,
        // so even 2 is treated as VERTICAL.
        if (orientation == HORIZONTAL) outRect.set(0, 0, 0, height) else outRect.set(0, 0, height, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (orientation == HORIZONTAL) {
                val top = child.bottom.toFloat()
                // Spans the row's width less both margins, from the row's bottom edge down by
                // height: a row from x 0 to 300 with margins 16 and 16 gets a line from x 16 to
                // 284.
                c.drawRect((child.left + leftMargin).toFloat(), top, (child.right - rightMargin).toFloat(), top + height, paint)
            } else {
                val left = child.right.toFloat()
                // For vertical lines the two margins inset the top and the bottom instead of the
                // sides.
                c.drawRect(left, (child.top + leftMargin).toFloat(), left + height, (child.bottom - rightMargin).toFloat(), paint)
            }
        }
    }

    class Builder {
        private var color = 0xFFE6E6E6.toInt()
        private var height = 1
        private var leftMargin = 0
        private var rightMargin = 0
        private var orientation = HORIZONTAL

        fun setColor(color: Int) = apply { this.color = color }
        fun setHeight(height: Int) = apply { this.height = height }
        fun setSize(size: Int) = setHeight(size)
        fun setLeftMargin(margin: Int) = apply { leftMargin = margin }
        fun setRightMargin(margin: Int) = apply { rightMargin = margin }
        fun setOrientation(orientation: Int) = apply { this.orientation = orientation }

        fun build() = ListDivider(color, height, leftMargin, rightMargin, orientation)
    }

    companion object {
        const val HORIZONTAL = 0
        const val VERTICAL = 1
    }
}
