/*
 * A click handler function that finishes the given activity, ignoring the clicked view.
 */
package app.base.ui

import android.view.View

class FinishAction(
    private val activity: BaseActivity
) : (View) -> Unit {
    override fun invoke(view: View) = finishActivity(view)

    fun finishActivity(view: View) {
        activity.finish()
    }
}
