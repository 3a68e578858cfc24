package com.torravel.foreign.wrist.widget.numprogress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * A horizontal bar with its count written at its end. The progress it is given carries an offset (so an empty zone
 * still shows a stub of bar); the number drawn is the progress less that offset.
 */
class NumberProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal) {

    private var progressOffset = 0
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 12 * context.resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.RIGHT
    }

    fun setProgressOffset(offset: Int) {
        progressOffset = offset
        invalidate()
    }

    /** The count shown: the progress less the offset. */
    fun getShownNumber(): Int = progress - progressOffset

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawText(getShownNumber().toString(), width - paddingRight.toFloat(), height / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint)
    }
}
