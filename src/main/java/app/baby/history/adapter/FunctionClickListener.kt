/*
 * Wraps a lambda as a View.OnClickListener, passing the clicked view to it.
 */
package app.baby.history.adapter

import android.view.View

class FunctionClickListener(private val callback: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        callback(v)
    }
}
