package com.torravel.foreign.wrist.widget.columnar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A night's sleep as columns side by side: each [ColumnarBean] takes a width in proportion to its duration out of
 * [max], a height by its stage (deep the tallest) and its colour. A tapped column is reported with its index.
 */
class ColumnarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnRectFClickListener {
        fun onRectFClick(chart: ColumnarChart?, rect: RectF?, position: Int)
    }

    /** The total duration the full width stands for. */
    var max: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    private val list = ArrayList<ColumnarBean>()
    private val rects = ArrayList<RectF>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var listener: OnRectFClickListener? = null

    fun setList(beans: List<ColumnarBean>) {
        list.clear()
        list.addAll(beans)
        invalidate()
    }

    fun setOnRectFClickListener(listener: OnRectFClickListener?) {
        this.listener = listener
    }

    private fun layoutRects() {
        rects.clear()
        if (max <= 0) return
        var left = paddingLeft.toFloat()
        val w = (width - paddingLeft - paddingRight).toFloat()
        val h = (height - paddingTop - paddingBottom).toFloat()
        for (bean in list) {
            val right = left + w * bean.duration / max
            // type 0 (deep) full height, 1 (light) two thirds, 2 (awake) one third
            val top = paddingTop + h * bean.type / 3f
            rects.add(RectF(left, top, right, paddingTop + h))
            left = right
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        layoutRects()
        rects.forEachIndexed { i, r ->
            paint.color = list[i].color
            canvas.drawRect(r, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) return true
        if (event.action == MotionEvent.ACTION_UP) {
            layoutRects()
            val i = rects.indexOfFirst { event.x >= it.left && event.x < it.right }
            if (i >= 0) {
                listener?.onRectFClick(this, rects[i], i)
                performClick()
            }
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean = super.performClick()
}
