// Stand-in for Anko (org.jetbrains.anko, anko-sdk15 view builders): textView { }, relativeLayout { } and the like, in a parent or from a Context.
@file:JvmName("ViewsKt")
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.view(init: View.() -> Unit = {}): View = ankoView(::View, 0, init)
inline fun ViewManager.textView(init: TextView.() -> Unit = {}): TextView = ankoView(::TextView, 0, init)
/**
 * Here the text is set before init runs, so text set in init wins. Anko's textView(text) runs init
 * first and sets the given text after it. The same holds for textView(Int) and for
 * imageView(imageResource) below.
 */
inline fun ViewManager.textView(text: CharSequence?, init: TextView.() -> Unit = {}): TextView =
    ankoView(::TextView, 0) { setText(text); init() }
inline fun ViewManager.textView(text: Int, init: TextView.() -> Unit = {}): TextView =
    ankoView(::TextView, 0) { setText(text); init() }
inline fun ViewManager.imageView(init: ImageView.() -> Unit = {}): ImageView = ankoView(::ImageView, 0, init)
inline fun ViewManager.imageView(imageResource: Int, init: ImageView.() -> Unit = {}): ImageView =
    ankoView(::ImageView, 0) { setImageResource(imageResource); init() }
inline fun ViewManager.button(init: Button.() -> Unit = {}): Button = ankoView(::Button, 0, init)
inline fun ViewManager.space(init: Space.() -> Unit = {}): Space = ankoView(::Space, 0, init)
inline fun ViewManager.relativeLayout(init: _RelativeLayout.() -> Unit = {}): _RelativeLayout = ankoView(::_RelativeLayout, 0, init)
inline fun ViewManager.frameLayout(init: _FrameLayout.() -> Unit = {}): _FrameLayout = ankoView(::_FrameLayout, 0, init)
inline fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoView(::_LinearLayout, 0, init)
inline fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit = {}): _LinearLayout =
    ankoView(::_LinearLayout, 0) { orientation = LinearLayout.VERTICAL; init() }
inline fun ViewManager.scrollView(init: _ScrollView.() -> Unit = {}): _ScrollView = ankoView(::_ScrollView, 0, init)

inline fun Context.relativeLayout(init: _RelativeLayout.() -> Unit = {}): _RelativeLayout = ankoView(::_RelativeLayout, 0, init)
inline fun Context.frameLayout(init: _FrameLayout.() -> Unit = {}): _FrameLayout = ankoView(::_FrameLayout, 0, init)
inline fun Context.linearLayout(init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoView(::_LinearLayout, 0, init)
inline fun Context.verticalLayout(init: _LinearLayout.() -> Unit = {}): _LinearLayout =
    ankoView(::_LinearLayout, 0) { orientation = LinearLayout.VERTICAL; init() }
inline fun Context.scrollView(init: _ScrollView.() -> Unit = {}): _ScrollView = ankoView(::_ScrollView, 0, init)
/** In an Activity the built view becomes its content. */
inline fun android.app.Activity.scrollView(init: _ScrollView.() -> Unit = {}): _ScrollView =
    ankoView(::_ScrollView, 0, init).also { setContentView(it) }
inline fun Context.textView(init: TextView.() -> Unit = {}): TextView = ankoView(::TextView, 0, init)
inline fun Context.imageView(init: ImageView.() -> Unit = {}): ImageView = ankoView(::ImageView, 0, init)

/** Runs [f] on this view and on every view under it. */
fun <T : View> T.applyRecursively(f: (View) -> Unit): T {
    f(this)
    if (this is android.view.ViewGroup) for (i in 0 until childCount) getChildAt(i).applyRecursively(f)
    return this
}
