package app.statusbar

import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar

/**
 * Status bar and navigation bar styling of a fragment's screen, on ImmersionBar; call init() last.
 */
class StatusBarUtil private constructor(private val bar: ImmersionBar) {

    fun reset() = apply { bar.reset() }

    /** [color] is a colour value (ARGB). */
    fun statusBarColor(color: Int) = apply { bar.statusBarColorInt(color) }

    /** Whether the navigation bar is styled too. */
    fun navigationBarEnabled(enabled: Boolean) = apply { bar.navigationBarEnable(enabled) }

    fun statusBarDarkFont(dark: Boolean) = apply { bar.statusBarDarkFont(dark) }

    fun transparentStatusBar(transparent: Boolean) = apply { if (transparent) bar.transparentStatusBar() }

    fun init() = bar.init()

    companion object {
        @JvmStatic
        fun with(fragment: Fragment) = StatusBarUtil(ImmersionBar.with(fragment))
    }
}
