package com.torravel.foreign.base.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.locale.LocaleUtils
import app.settings.common.ThemeColors
import app.statusbar.core.ui.bar.StatusBar
import com.torravel.foreign.titlebar.TitleBar
import cz.umax.uscale.R

/**
 * Base activity (despite its name) of the screens that open without a signed-in user: shows
 * [getLayoutId], then [initViews] and [applyTheme]. A layout may hold a TitleBar with id titleBar,
 * reached through [getTitleBar].
 */
open class BaseFragment : FragmentActivity() {

    /** Selected screens get the theme-coloured status bar, the others a white one with dark icons. */
    open val isSelected: Boolean = true

    /** The content layout; 0 means the subclass sets its content itself. */
    open fun getLayoutId(): Int = 0

    open fun initViews() {}

    /** Paints the screen's own views in the theme colour; the title bar is done here. */
    open fun applyTheme() {
        getTitleBar()?.setThemeColor(getThemeColor())
    }

    fun getTitleBar(): TitleBar? = findViewById(R.id.titleBar)

    fun getThemeColor(): Int = ThemeColors.getThemeColor(this)

    fun getContext(): Context = this

    fun launchActivity(intent: Intent) {
        startActivity(intent)
    }

    open fun updateStatusBar() {
        val statusBar = StatusBar.with(this)
        if (isSelected) {
            statusBar.setColor(getThemeColor()).setLightIcons(true)
        } else {
            statusBar.setColorRes(R.color.white).setLightIcons(false)
        }
        statusBar.apply()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleUtils.wrapLocale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (getLayoutId() != 0) {
            setContentView(getLayoutId())
        }
        initViews()
        applyTheme()
        updateStatusBar()
    }
}
