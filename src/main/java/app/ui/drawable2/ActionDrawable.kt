/*
 * Hands all drawing to a lambda from the caller, passing it one shared anti-aliased Paint, the
 * canvas and the current bounds size.
 */
package app.ui.drawable2

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.drawable.Drawable

open class ActionDrawable(private val action: (paint: Paint, canvas: Canvas, contentWidth: Int, contentHeight: Int) -> Unit) : Drawable() {

    private val paint = Paint().apply {
        isAntiAlias = true
    }

    override fun draw(canvas: Canvas) {
        // Only the width and height of the bounds are passed, not their left and top.
        action(paint, canvas, bounds.width(), bounds.height())
    }

    override fun setAlpha(alpha: Int) {
        // Alpha and the color filter go to the shared Paint, so they reach whatever the lambda
        // draws with it.
        paint.alpha = alpha
    }

    override fun setColorFilter(filter: ColorFilter?) {
        paint.colorFilter = filter
    }

    override fun getOpacity(): Int = 0

}
