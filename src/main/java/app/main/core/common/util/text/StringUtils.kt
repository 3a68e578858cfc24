package app.main.core.common.util.text

/** String checks for the config classes. */
object StringUtils {
    @JvmStatic
    fun isBlank(text: CharSequence?): Boolean = text.isNullOrBlank()
}
