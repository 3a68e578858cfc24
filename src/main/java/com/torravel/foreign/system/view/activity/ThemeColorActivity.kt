/*
 * buildContent asks a fresh ThemeColorPresenter for the colours, which arrive in showThemeColors
 * as swatches 120 pixels high. Choosing one stores the colour under KEY_THEME_COLOR, sends
 * action_themecolor locally and then calls applyTheme.
 */
package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.common.contract.ThemeView
import app.settings.presenter.ThemeColorPresenter
import app.systemconfig.SystemConfigHelper
import com.torravel.foreign.system.model.ThemeColorModel
import cz.umax.uscale.R

/**
 * The theme colours ThemeColorPresenter offers, one swatch a row; a tap saves the colour as theme_color
 * and tells the screens (action_themecolor).
 */
class ThemeColorActivity : SimpleScreen(), ThemeView {

    override val titleRes = R.string.ThemeColorViewController_title

    override fun buildContent() {
        // No field holds the presenter; only the view it is given links it to this screen.
        ThemeColorPresenter().apply { setView(this@ThemeColorActivity) }.loadThemeColors()
    }

    override fun showThemeColors(themeColorModelList: List<ThemeColorModel>) {
        themeColorModelList.forEach { model ->
            add(View(this).apply {
                setBackgroundColor(model.color)
                // The click passes the swatch's own colour, so no lookup by position is needed.
                setOnClickListener { choose(model.color) }
            }, 120).also { (it.layoutParams as android.widget.LinearLayout.LayoutParams).setMargins(0, 8, 0, 8) }
        }
    }

    private fun choose(color: Int) {
        SystemConfigHelper.put(KEY_THEME_COLOR, color, 0L, 1)
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("action_themecolor"))
        applyTheme()
    }

    companion object {
        const val KEY_THEME_COLOR = "theme_color"

        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, ThemeColorActivity::class.java)
    }
}
