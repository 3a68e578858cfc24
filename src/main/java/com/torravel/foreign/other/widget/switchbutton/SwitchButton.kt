/*
 * Holds the on/off state in isChecked, whose setter only redraws. The click handler flips the
 * state and then calls the one-argument onCheckedChanged. onMeasure asks for 44 x 26 dp, and
 * onDraw fits the track and thumb to whatever size is given.
 */
package com.torravel.foreign.other.widget.switchbutton

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * An on/off switch drawn as a rounded track (the theme colour when on, grey when off) with a round
 * thumb. A tap toggles it and tells the listener; setting isChecked in code tells no one.
 */
class SwitchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnCheckedChangeListener {
        fun onCheckedChanged(index: Int, isChecked: Boolean)

        fun onCheckedChanged(isChecked: Boolean)
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var themeColor = 0xFF0FBFEF.toInt()
    private var listener: OnCheckedChangeListener? = null

    var isChecked: Boolean = false
        /**
         * Without the rename, the property setter and setChecked(Boolean) below would share the
         * JVM signature setChecked(boolean) and clash.
         */
        @JvmName("setCheckedState") set(value) {
            field = value
            invalidate()
        }

    init {
        isClickable = true
        setOnClickListener {
            isChecked = !isChecked
            listener?.onCheckedChanged(isChecked)
        }
    }

    fun setChecked(checked: Boolean) {
        isChecked = checked
    }

    fun setThemeColor(color: Int) {
        themeColor = color
        invalidate()
    }

    fun setChangeListener(listener: OnCheckedChangeListener?) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        // resolveSize keeps the wanted size unless the parent caps or fixes it; at density 2 that
        // is 88 x 52 px.
        setMeasuredDimension(resolveSize((44 * density).toInt(), widthMeasureSpec), resolveSize((26 * density).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat()
        val w = width.toFloat()
        rect.set(0f, 0f, w, h)
        paint.color = if (isChecked) themeColor else 0xFFDDDDDD.toInt()
        canvas.drawRoundRect(rect, h / 2, h / 2, paint)
        paint.color = Color.WHITE
        // The thumb centre sits h/2 from the checked end, and its radius is 2 px short of h/2,
        // which leaves a rim. At h 52, the radius is 24.
        canvas.drawCircle(if (isChecked) w - h / 2 else h / 2, h / 2, h / 2 - 2, paint)
    }
}
