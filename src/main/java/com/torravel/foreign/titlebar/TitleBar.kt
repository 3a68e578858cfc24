package com.torravel.foreign.titlebar

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cz.umax.uscale.R

/**
 * Screen title bar: a back arrow at the start (finishes the host activity), the title in the
 * middle and an optional icon at the end.
 */
class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    val backIv: ImageView = ImageView(context)
    val titleTv: TextView = TextView(context)
    val rightIv: ImageView = ImageView(context)

    init {
        val density = resources.displayMetrics.density
        val height = (48 * density).toInt()
        minimumHeight = height
        setBackgroundColor(Color.WHITE)

        backIv.id = R.id.titleBar_back
        backIv.setImageResource(R.drawable.title_bar_logo_back)
        backIv.scaleType = ImageView.ScaleType.CENTER
        backIv.setOnClickListener(TitleBarClickListener { (context as? Activity)?.onBackPressed() })
        addView(backIv, LayoutParams(height, height).apply { addRule(ALIGN_PARENT_START); addRule(CENTER_VERTICAL) })

        titleTv.id = R.id.titleBar_title
        titleTv.gravity = Gravity.CENTER
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleTv.setTextColor(0xFF333333.toInt())
        titleTv.setSingleLine(true)
        addView(titleTv, LayoutParams(LayoutParams.WRAP_CONTENT, height).apply { addRule(CENTER_IN_PARENT) })

        rightIv.id = R.id.titleBar_right
        rightIv.scaleType = ImageView.ScaleType.CENTER
        rightIv.visibility = View.GONE
        addView(rightIv, LayoutParams(height, height).apply { addRule(ALIGN_PARENT_END); addRule(CENTER_VERTICAL) })
    }

    fun setTitle(title: CharSequence?) {
        titleTv.text = title
    }

    /** The bar takes the theme colour; title and icons turn white on it. */
    fun setThemeColor(color: Int) {
        setBackgroundColor(color)
        titleTv.setTextColor(Color.WHITE)
        backIv.setColorFilter(Color.WHITE)
        rightIv.setColorFilter(Color.WHITE)
    }

    /** Shows the end icon and runs [action] when it is tapped. */
    fun setOnRightIconClick(action: (View) -> Unit) {
        rightIv.visibility = View.VISIBLE
        rightIv.setOnClickListener(TitleBarClickListener(action))
    }
}
