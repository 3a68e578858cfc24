package app.main.module.widget.slide.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A list row holding one content view; when sliding is allowed, a long press slides it open (the
 * listener is told) and the next one closes it.
 */
class SlideView(context: Context) : FrameLayout(context) {
    private var listener: SlideItemListener? = null
    private var open = false

    fun setContentView(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
        removeAllViews()
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setOnSlideListener(listener: SlideItemListener?) {
        this.listener = listener
    }

    fun setItemCanSlide(canSlide: Boolean) {
        setOnLongClickListener(if (!canSlide) null else OnLongClickListener {
            open = !open
            listener?.onSlide(this, open)
            true
        })
    }
}
