package com.torravel.foreign.system.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

/**
 * A horizontal ruler the user drags to pick a value: one whole unit between big marks, split into
 * [setSmallPartitionCount] small steps (10 for kg/lb tenths, 14 for the pounds of a stone). The
 * picked value and unit are written above the centre line and reported to the listener.
 */
class RulerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private val markPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = density }
    private val valuePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; textSize = 24 * density }
    private val stepWidth = 10 * density
    private var partitions = 10
    private var maxValue = 400f
    private var steps = 0
    private var unit = ""
    private var listener: ((Float) -> Unit)? = null
    private var lastX = 0f
    private var dragged = 0f

    val value: Float
        get() = steps.toFloat() / partitions

    fun setThemeColor(color: Int) { markPaint.color = color; invalidate() }

    fun setValueColor(color: Int) { valuePaint.color = color; invalidate() }

    fun setSmallPartitionCount(count: Int) { partitions = count }

    fun setUnit(unit: String) { this.unit = unit }

    /** Sets the picked value; the ruler snaps to the nearest small step. */
    fun setDefaultValue(value: Float) { steps = (value * partitions).roundToInt() }

    fun setValueChangeListener(listener: (Float) -> Unit) { this.listener = listener }

    /** Redraws after the settings above changed (the partition count changes what a step is worth). */
    fun refresh() {
        steps = steps.coerceIn(0, (maxValue * partitions).toInt())
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> { lastX = event.x; dragged = 0f }
            MotionEvent.ACTION_MOVE -> {
                dragged += lastX - event.x
                lastX = event.x
                val moved = (dragged / stepWidth).toInt()
                if (moved != 0) {
                    dragged -= moved * stepWidth
                    val newSteps = (steps + moved).coerceIn(0, (maxValue * partitions).toInt())
                    if (newSteps != steps) {
                        steps = newSteps
                        listener?.invoke(value)
                        invalidate()
                    }
                }
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val centre = width / 2f
        val base = height.toFloat()
        val visible = (width / stepWidth).toInt() / 2 + 1
        for (i in -visible..visible) {
            val step = steps + i
            if (step < 0 || step > maxValue * partitions) continue
            val x = centre + i * stepWidth
            val length = if (step % partitions == 0) 24 * density else 12 * density
            canvas.drawLine(x, base, x, base - length, markPaint)
        }
        canvas.drawLine(centre, base, centre, base - 36 * density, valuePaint)
        canvas.drawText(String.format("%.1f %s", value, unit), centre, valuePaint.textSize, valuePaint)
    }
}
