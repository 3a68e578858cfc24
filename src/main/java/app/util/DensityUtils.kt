package app.util

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.TypedValue

/** dp/sp to pixels and the screen width, from the system display metrics. */
object DensityUtils {
    private val metrics get() = Resources.getSystem().displayMetrics

    @JvmStatic val screenWidth: Int get() = metrics.widthPixels

    @JvmStatic fun dpToPx(dp: Float): Int = (dp * metrics.density + 0.5f).toInt()
    @JvmStatic fun dp(dp: Float): Int = dpToPx(dp)
    @JvmStatic fun dip(dp: Float): Int = dpToPx(dp)
    @JvmStatic fun dip2px(dp: Float): Int = dpToPx(dp)
    @JvmStatic fun dp2px(dp: Float): Int = dpToPx(dp)
    @JvmStatic fun sp(sp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics)

    /** Strokes an arc of a circle around (cx, cy) in [color] with [paint]'s stroke width. */
    @JvmStatic
    fun drawRing(canvas: Canvas, paint: Paint, cx: Float, cy: Float, color: Int, radius: Float, startAngle: Float, sweepAngle: Float) {
        val oldStyle = paint.style
        val oldColor = paint.color
        paint.style = Paint.Style.STROKE
        paint.color = color
        canvas.drawArc(RectF(cx - radius, cy - radius, cx + radius, cy + radius), startAngle, sweepAngle, false, paint)
        paint.style = oldStyle
        paint.color = oldColor
    }
}
