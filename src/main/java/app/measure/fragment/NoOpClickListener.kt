/*
 * Click handler whose invoke forwards to handleClick, which does nothing.
 */
package app.measure.fragment

import android.view.View

internal object NoOpClickListener : (View) -> Unit {
    override fun invoke(view: View) {
        handleClick(view)
    }

    fun handleClick(view: View) {
    }
}
