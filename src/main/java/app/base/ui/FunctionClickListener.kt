/*
 * Adapts a Kotlin (View) -> Unit function into an Android OnClickListener.
 */
package app.base.ui

import android.view.View

class FunctionClickListener(
    private val handler: (View) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View) {
        handler(v)
    }
}
