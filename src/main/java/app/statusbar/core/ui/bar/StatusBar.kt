package app.statusbar.core.ui.bar

import android.app.Activity
import com.gyf.immersionbar.ImmersionBar

/**
 * Status bar styling of one activity, on ImmersionBar: set what is wanted, then apply().
 */
class StatusBar private constructor(private val bar: ImmersionBar) {

    /** [color] is a colour value (ARGB). */
    fun setColor(color: Int) = apply { bar.statusBarColorInt(color) }

    /** [colorRes] is a colour resource. */
    fun setColorRes(colorRes: Int) = apply { bar.statusBarColor(colorRes) }

    /** Light (white) icons when [light], else dark ones. */
    fun setLightIcons(light: Boolean) = apply { bar.statusBarDarkFont(!light) }

    /** Dark icons when [darkIcons]; where dark icons are not supported the bar is darkened by [alpha]. */
    fun setTranslucent(darkIcons: Boolean, alpha: Float) = apply { bar.statusBarDarkFont(darkIcons, alpha) }

    fun setTransparent(transparent: Boolean) = apply { if (transparent) bar.transparentStatusBar() }

    /** Drops what was set before on this activity's bar. */
    fun reset() = apply { bar.reset() }

    /** [color] is a colour value (ARGB). */
    fun statusColor(color: Int) = setColor(color)

    fun darkText(dark: Boolean) = apply { bar.statusBarDarkFont(dark) }

    /** Lays the content out below the status bar instead of under it. */
    fun fitWindows(fits: Boolean) = apply { bar.fitsSystemWindows(fits) }

    fun keepKeyboard(keep: Boolean) = apply { bar.keyboardEnable(keep) }

    fun apply() = bar.init()

    companion object {
        @JvmStatic
        fun with(activity: Activity) = StatusBar(ImmersionBar.with(activity))
    }
}
