package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import com.torravel.foreign.system.view.activity.SimpleScreen
import cz.umax.uscale.R

/**
 * The Samsung Health row's screen, as the settings open it; its connection is the health issue's (SHealthConnector).
 */
class SHealthActivity : SimpleScreen() {

    override val titleRes = R.string.samsung_health

    override fun buildContent() {}

    companion object {
        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, SHealthActivity::class.java)
    }
}
