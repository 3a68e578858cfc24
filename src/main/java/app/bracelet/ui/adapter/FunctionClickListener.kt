/*
 * Adapts a lambda that takes the clicked View into a click listener.
 */
package app.bracelet.ui.adapter

import android.view.View

class FunctionClickListener(otp:(View?)->Unit):View.OnClickListener {
    private val myListener= otp
    override fun onClick(view: View?) {
        myListener(view)
    }
}
