// Stand-in for Anko (org.jetbrains.anko, anko-sdk15 properties): view and layout-param property shortcuts.
@file:JvmName("PropertiesKt")
package org.jetbrains.anko

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

var TextView.textColorResource: Int
    get() = throw UnsupportedOperationException("write-only")
    set(v) = setTextColor(context.getColor(v))

var TextView.textResource: Int
    /**
     * Reading gives 0 here with only a warning. Anko marks a write-only getter like this one as a
     * deprecation error, so reading it does not compile.
     */
    @Deprecated("write only") get() = 0
    set(v) = setText(v)

var TextView.singleLine: Boolean
    get() = maxLines == 1
    set(v) = setSingleLine(v)

var View.backgroundColor: Int
    @Deprecated("write only") get() = 0
    set(v) = setBackgroundColor(v)

var View.backgroundResource: Int
    @Deprecated("write only") get() = 0
    set(v) = setBackgroundResource(v)

var View.backgroundDrawable: Drawable?
    get() = background
    set(v) { background = v }

var ImageView.imageResource: Int
    @Deprecated("write only") get() = 0
    set(v) = setImageResource(v)

var ImageView.imageBitmap: Bitmap?
    @Deprecated("write only") get() = null
    set(v) = setImageBitmap(v)

var View.padding: Int
    /**
     * Reading gives paddingLeft here. In Anko, padding, verticalPadding, horizontalPadding and the
     * margin properties below are write-only in the same way.
     */
    @Deprecated("write only") get() = paddingLeft
    set(v) = setPadding(v, v, v, v)
var View.leftPadding: Int
    get() = paddingLeft
    set(v) = setPadding(v, paddingTop, paddingRight, paddingBottom)
var View.topPadding: Int
    get() = paddingTop
    set(v) = setPadding(paddingLeft, v, paddingRight, paddingBottom)
var View.rightPadding: Int
    get() = paddingRight
    set(v) = setPadding(paddingLeft, paddingTop, v, paddingBottom)
var View.bottomPadding: Int
    get() = paddingBottom
    set(v) = setPadding(paddingLeft, paddingTop, paddingRight, v)
var View.verticalPadding: Int
    @Deprecated("write only") get() = paddingTop
    set(v) = setPadding(paddingLeft, v, paddingRight, v)
var View.horizontalPadding: Int
    @Deprecated("write only") get() = paddingLeft
    set(v) = setPadding(v, paddingTop, v, paddingBottom)

var ViewGroup.MarginLayoutParams.margin: Int
    @Deprecated("write only") get() = leftMargin
    set(v) = setMargins(v, v, v, v)
var ViewGroup.MarginLayoutParams.verticalMargin: Int
    @Deprecated("write only") get() = topMargin
    set(v) { topMargin = v; bottomMargin = v }
var ViewGroup.MarginLayoutParams.horizontalMargin: Int
    @Deprecated("write only") get() = leftMargin
    set(v) { leftMargin = v; rightMargin = v; marginStart = v; marginEnd = v }

fun RelativeLayout.LayoutParams.below(id: Int) = addRule(RelativeLayout.BELOW, id)
fun RelativeLayout.LayoutParams.above(id: Int) = addRule(RelativeLayout.ABOVE, id)
/**
 * A view whose id is View.NO_ID is still passed on as the anchor here, in this overload and the
 * view overloads below it, where Anko throws for such a view.
 */
fun RelativeLayout.LayoutParams.below(view: View) = below(view.id)
fun RelativeLayout.LayoutParams.above(view: View) = above(view.id)
fun RelativeLayout.LayoutParams.startOf(id: Int) = addRule(RelativeLayout.START_OF, id)
fun RelativeLayout.LayoutParams.endOf(id: Int) = addRule(RelativeLayout.END_OF, id)
fun RelativeLayout.LayoutParams.startOf(view: View) = startOf(view.id)
fun RelativeLayout.LayoutParams.endOf(view: View) = endOf(view.id)
fun RelativeLayout.LayoutParams.sameLeft(view: View) = addRule(RelativeLayout.ALIGN_LEFT, view.id)
fun RelativeLayout.LayoutParams.alignParentStart() = addRule(RelativeLayout.ALIGN_PARENT_START)
fun RelativeLayout.LayoutParams.alignParentEnd() = addRule(RelativeLayout.ALIGN_PARENT_END)
fun RelativeLayout.LayoutParams.centerVertically() = addRule(RelativeLayout.CENTER_VERTICAL)
fun RelativeLayout.LayoutParams.centerHorizontally() = addRule(RelativeLayout.CENTER_HORIZONTAL)
fun RelativeLayout.LayoutParams.centerInParent() = addRule(RelativeLayout.CENTER_IN_PARENT)
