/*
 * Clips the ImageView's drawing to a rounded rectangle, rebuilding the path on each draw so it
 * follows the view's current width and height.
 */
package com.torravel.foreign.user.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

/** An image with rounded corners (a record's photo). */
class OtherRoundAngleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    private val clip = Path()
    /**
     * A 12 dp radius converted to pixels once at construction: at density 3.0 it is 36 px.
     */
    private val radius = 12f * context.resources.displayMetrics.density

    override fun onDraw(canvas: Canvas) {
        clip.reset()
        clip.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, Path.Direction.CW)
        // save and restore limit the clip to this view's own drawing, so later drawing on the same
        // canvas is not clipped.
        canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restore()
    }
}
