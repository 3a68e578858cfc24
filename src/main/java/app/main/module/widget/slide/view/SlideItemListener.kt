package app.main.module.widget.slide.view

import android.view.View

/** Told when a list row is slid open (to show its actions) or closed. */
interface SlideItemListener {
    fun onSlide(view: View, open: Boolean)
}
