/*
 * Adapts a Kotlin function taking a View into a View.OnClickListener that passes each click on to
 * that function.
 */
package com.torravel.foreign.system.view.adapter

import android.view.View

/**
 * 將函式包裝成 View.OnClickListener
 */
class FunctionClickListener(private val callback: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        callback(v)
    }
}
