package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import com.torravel.foreign.system.view.activity.SimpleScreen
import cz.umax.uscale.R

/**
 * The Fitbit row's screen, as the settings open it; its connect and disconnect are the health issue's (FitbitAuth).
 */
class FitBitActivity : SimpleScreen() {

    override val titleRes = R.string.fit_bit

    override fun buildContent() {}

    companion object {
        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, FitBitActivity::class.java)
    }
}
