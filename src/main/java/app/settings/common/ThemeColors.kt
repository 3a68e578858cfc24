package app.settings.common

import android.content.Context
import android.graphics.Color
import app.systemconfig.SystemConfigHelper

/**
 * The theme colour the user picked in settings (stored under "theme_color"), with the app's primary
 * colour as default.
 */
object ThemeColors {
    private const val KEY_THEME_COLOR = "theme_color"
    private val PRIMARY_COLOR = Color.parseColor("#89ce5c")

    @JvmStatic
    fun getThemeColor(context: Context?): Int = SystemConfigHelper.getInt(KEY_THEME_COLOR, PRIMARY_COLOR)

    /** The theme colour as "#RRGGBB". */
    @JvmStatic
    fun getThemeColorHex(): String = String.format("#%06X", 0xFFFFFF and getThemeColor(null))

    /** The status bar takes the theme colour. */
    @JvmStatic
    fun statusBarColor(context: Context?): Int = getThemeColor(context)

    /** [color] with its alpha set to [alpha] (0..255). */
    @JvmStatic
    fun withAlpha(color: Int, alpha: Int): Int = (color and 0x00FFFFFF) or ((alpha and 0xFF) shl 24)
}
