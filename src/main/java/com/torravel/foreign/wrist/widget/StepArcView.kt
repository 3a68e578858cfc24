/*
 * setSteps stores the goal and the count, mirrors the count in contentDescription and redraws.
 * onDraw lays down a faint 270° track with a white arc over it for the share reached. Every touch
 * is taken, and lifting the finger anywhere in the view runs performClick, which calls the
 * listener.
 */
package com.torravel.foreign.wrist.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/** Today's steps against the goal: an arc filled in proportion, with the step count in its middle; a tap on it is reported. */
class StepArcView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnRectFClickListener {
        fun onRectFClick()
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arc = RectF()
    private var listener: OnRectFClickListener? = null

    var target = 0
        private set
    var steps = 0
        private set

    fun setSteps(target: Int, steps: Int) {
        this.target = target
        this.steps = steps
        contentDescription = steps.toString()
        invalidate()
    }

    fun setOnRectFClickListener(listener: OnRectFClickListener?) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            performClick()
        }
        // Returning true on every event, ACTION_DOWN included, is what keeps the later ACTION_UP
        // coming to this view.
        return true
    }

    override fun performClick(): Boolean {
        super.performClick()
        listener?.onRectFClick()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        // The stroke is a sixteenth of the width, and the oval is inset by it so the thick stroke
        // stays inside the view.
        val stroke = width / 16f
        arc.set(stroke, stroke, width - stroke, height - stroke)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        paint.color = 0x55FFFFFF
        canvas.drawArc(arc, 135f, 270f, false, paint)
        paint.color = Color.WHITE
        // The share is clamped at 1 and is zero without a goal. A goal of 10000 with 2500 steps
        // sweeps 67.5° of the 270°, and 12000 steps fill the arc.
        val part = if (target <= 0) 0f else (steps.toFloat() / target).coerceAtMost(1f)
        canvas.drawArc(arc, 135f, 270f * part, false, paint)
        paint.style = Paint.Style.FILL
        paint.textSize = height / 6f
        paint.textAlign = Paint.Align.CENTER
        canvas.drawText(steps.toString(), width / 2f, height / 2f, paint)
    }
}
