/*
 * Shows short toasts and skips a null context or a null or empty message.
 */
package app.widget.toast

import android.content.Context
import android.widget.Toast

/** Short toasts shown from every area; a null or empty message shows nothing. */
object ToastUtil {
    @JvmStatic
    fun show(context: Context?, message: CharSequence?) {
        if (context == null || message.isNullOrEmpty()) return
        // Uses the application context when there is one, otherwise the given context.
        Toast.makeText(context.applicationContext ?: context, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun show(context: Context?, resId: Int) {
        if (context == null) return
        // An unknown resId throws Resources.NotFoundException; an empty string shows nothing.
        show(context, context.getString(resId))
    }

    @JvmStatic
    fun showToast(context: Context?, message: CharSequence?) = show(context, message)

    @JvmStatic
    fun showToast(context: Context?, resId: Int) = show(context, resId)
}
