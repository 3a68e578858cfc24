/*
 * A guide screen whose single button opens the main screen and closes the guide. newIntent stores
 * the sign-up flag under the key initViews reads; a missing flag reads as false and is passed on
 * to MainActivity.newIntent. applyTheme gives the same button a solid background in the theme
 * colour.
 */
package com.torravel.foreign.main.view.activity

import android.content.Context
import android.content.Intent
import android.widget.Button
import app.ui.drawable.DrawableUtils
import com.torravel.foreign.base.ui.activity.BaseFragment
import cz.umax.uscale.R

/**
 * After a sign-up: how to take the first measurement; then the main screen.
 */
class SyncMeasureGuideActivity : BaseFragment() {

    override fun getLayoutId() = R.layout.start_sync_guide_activity

    override fun initViews() {
        findViewById<Button>(R.id.sync_guide_btn).setOnClickListener {
            // FLAG_ACTIVITY_CLEAR_TOP removes the screens above the main screen if it is already
            // in the back stack, instead of stacking a second copy.
            startActivity(MainActivity.newIntent(this, intent.getBooleanExtra(KEY_FROM_REGISTER, false))
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            // Closes the guide, so Back from the main screen does not return to it.
            finish()
        }
    }

    override fun applyTheme() {
        super.applyTheme()
        // Replaces the layout's background with a solid drawable in the current theme colour.
        findViewById<Button>(R.id.sync_guide_btn).background = DrawableUtils.createSolidDrawable(getThemeColor())
    }

    companion object {
        private const val KEY_FROM_REGISTER = "key_from_register"

        fun newIntent(context: Context, fromRegister: Boolean) =
            Intent(context, SyncMeasureGuideActivity::class.java).putExtra(KEY_FROM_REGISTER, fromRegister)
    }
}
