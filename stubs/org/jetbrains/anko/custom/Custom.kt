// Stand-in for Anko (org.jetbrains.anko.custom): ankoView builds a view with a factory, runs its init and adds it to the parent.
@file:JvmName("CustomViewsKt")
package org.jetbrains.anko.custom

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.view.ContextThemeWrapper

fun ViewManager.managerContext(): Context = when (this) {
    is ViewGroup -> context
    else -> throw IllegalStateException("$this is not a ViewGroup")
}

fun themed(ctx: Context, theme: Int): Context = if (theme == 0) ctx else ContextThemeWrapper(ctx, theme)

inline fun <T : View> ViewManager.ankoView(factory: (Context) -> T, theme: Int, init: T.() -> Unit): T {
    val view = factory(themed(managerContext(), theme))
    view.init()
    (this as ViewGroup).addView(view)
    return view
}

inline fun <T : View> Context.ankoView(factory: (Context) -> T, theme: Int, init: T.() -> Unit): T {
    val view = factory(themed(this, theme))
    view.init()
    return view
}
