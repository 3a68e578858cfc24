/*
 * Draws 1 px dividers, when enabled, for every visible child: one along its bottom and one down
 * its right edge, except for a child whose right edge reaches the RecyclerView's width. A 1 px
 * bottom offset is reserved per item for the horizontal line. The builder supplies the inset
 * width, the on/off flag and the color, with an opaque default color.
 */
package app.indicator

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Lines between the report's cells: a line under each cell and one on its right, inset by
 * [decorationWidth] px at the ends, when [showLine] is set.
 */
class IndicatorDecoration private constructor(
    private val decorationWidth: Int,
    private val showLine: Boolean,
    lineColor: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = lineColor; strokeWidth = 1f }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only bottom space is reserved. The vertical line is drawn at child.right without any
        // offset of its own.
        outRect.set(0, 0, 0, if (showLine) 1 else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (!showLine) return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val bottom = child.bottom.toFloat()
            // Each end is inset by a third of decorationWidth, so a width of 30 leaves a 10 px gap
            // at both ends.
            c.drawLine(child.left.toFloat() + decorationWidth / 3f, bottom, child.right.toFloat() - decorationWidth / 3f, bottom, paint)
            // A child reaching parent.width counts as the rightmost one and gets no vertical line.
            if (child.right < parent.width) {
                c.drawLine(child.right.toFloat(), child.top.toFloat() + decorationWidth / 3f, child.right.toFloat(), bottom - decorationWidth / 3f, paint)
            }
        }
    }

    class IndicatorDecorationBuilder {
        private var width = 0
        private var showLine = false
        private var lineColor = 0xFFE3E3E3.toInt()

        fun setDecorationWidth(width: Int) = apply { this.width = width }
        fun setIsShowLine(show: Boolean) = apply { this.showLine = show }
        fun setLineColor(color: Int) = apply { this.lineColor = color }
        fun build() = IndicatorDecoration(width, showLine, lineColor)
    }
}
