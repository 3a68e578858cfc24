/*
 * Draws a dark grey full ring and, over it, a white arc that starts at twelve o'clock and covers
 * progress / max of a full turn. Setting max or progress redraws the view. runWhenComplete sets
 * progress to max and posts the action to the view's queue, so the action runs after the full ring
 * is drawn.
 */
package com.torravel.foreign.system.view.widget.gallery

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** The gallery's download progress: a ring filled to progress / max. */
class CircleProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var max = 100
        set(value) { field = value; invalidate() }

    var progress = 0
        set(value) { field = value; invalidate() }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 6f }
    private val oval = RectF()

    /** Runs [action] once the ring is drawn full (after the current frame). */
    fun runWhenComplete(action: Runnable) {
        progress = max
        post(action)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The radius is half the shorter side minus one stroke width, so the 6px stroke stays
        // inside the view; a 100x80 view gives r = 40 - 6 = 34.
        val r = minOf(width, height) / 2f - paint.strokeWidth
        oval.set(width / 2f - r, height / 2f - r, width / 2f + r, height / 2f + r)
        paint.color = Color.DKGRAY
        canvas.drawArc(oval, 0f, 360f, false, paint)
        paint.color = Color.WHITE
        // maxOf(max, 1) keeps a zero max from dividing by zero. Example: progress 25 of max 100
        // sweeps 360 * 25 / 100 = 90 degrees.
        canvas.drawArc(oval, -90f, 360f * progress / maxOf(max, 1), false, paint)
    }
}
