package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import com.torravel.foreign.system.view.activity.SimpleScreen
import cz.umax.uscale.R

/**
 * The Google Fit row's screen, as the settings open it; its sign-in is the health issue's (GoogleFitManager).
 */
class GoogleFitActivity : SimpleScreen() {

    override val titleRes = R.string.google_fit

    override fun buildContent() {}

    companion object {
        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, GoogleFitActivity::class.java)
    }
}
