/*
 * Supplies a fixed intrinsic width and height to anything that measures drawables. Calls to draw,
 * setAlpha and setColorFilter are ignored, so it never paints anything.
 */
package app.ui.drawable2

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.drawable.Drawable

/**
 * Draws nothing; only reports an intrinsic size.
 */
class SizeDrawable(private val width: Int, private val height: Int) : Drawable() {

    override fun getIntrinsicHeight(): Int {
        return height
    }

    override fun getIntrinsicWidth(): Int {
        return width
    }

    override fun draw(canvas: Canvas) {
    }

    override fun getOpacity(): Int = 0

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(cf: ColorFilter?) {
    }


}
