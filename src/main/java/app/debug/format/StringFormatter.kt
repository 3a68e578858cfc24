/*
 * Wraps Kotlin's null-aware empty and blank checks, String.format and Context.getString as static
 * methods that Java callers can use directly, and colorize paints a whole text with a single
 * foreground color span.
 */
package app.debug.format

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/** String checks and formatting shared by every area. */
object StringFormatter {
    @JvmStatic fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()
    @JvmStatic fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()
    @JvmStatic fun isNotBlank(text: CharSequence?): Boolean = !text.isNullOrBlank()
    /**
     * This is the same test as isNotBlank: null, "" and "   " all give false.
     */
    @JvmStatic fun isValid(text: CharSequence?): Boolean = !text.isNullOrBlank()

    @JvmStatic fun format(pattern: String, vararg args: Any?): String = String.format(pattern, *args)

    /**
     * With no args the resource is returned through getString(resId) unformatted, so a literal %
     * in it is kept rather than parsed as a format specifier.
     */
    @JvmStatic fun format(context: Context, resId: Int, vararg args: Any?): String =
        if (args.isEmpty()) context.getString(resId) else context.getString(resId, *args)

    /** The whole [text] in [color]. */
    @JvmStatic fun colorize(text: CharSequence?, color: Int): CharSequence =
        SpannableString(text ?: "").apply { setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
}
