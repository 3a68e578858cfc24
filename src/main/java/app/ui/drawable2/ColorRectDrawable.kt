/*
 * Fills a rectangle of one color inside its bounds, with an optional left inset and a
 * top-and-bottom inset, and reports a fixed intrinsic size.
 */
package app.ui.drawable2

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.drawable.Drawable

class ColorRectDrawable(
    private val width: Int = -1,
    private val height: Int = -1,
    private val color: Int = 0,
    private val insetLeft:Int=0,
    private val insetTop:Int=0
) : Drawable() {

    private val paint = Paint().apply {
        style = Paint.Style.FILL
        // The right side is the constructor parameter, which takes precedence over Paint's own
        // color inside apply.
        this.color = color
    }

    // Fills the bounds, inset on the left by insetLeft and at top and bottom by insetTop.
    override fun draw(canvas: Canvas) {
        // For bounds 0,0,100,40 with insetLeft 8 and insetTop 4, this fills 8,4 to 100,36. The
        // right edge is never inset.
        canvas.drawRect(
            (bounds.left + insetLeft).toFloat(),
            (bounds.top + insetTop).toFloat(),
            bounds.right.toFloat(),
            (bounds.bottom - insetTop).toFloat(),
            paint
        )
    }

    override fun getIntrinsicHeight(): Int {
        return height
    }

    override fun getIntrinsicWidth(): Int {
        return width
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(filter: ColorFilter?) {
        paint.colorFilter = filter
    }

    override fun getOpacity(): Int = 0
}
