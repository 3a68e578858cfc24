package com.torravel.foreign.measure.view.activity

import android.content.Context
import android.content.Intent
import com.torravel.foreign.system.view.activity.SimpleScreen
import cz.umax.uscale.R

/**
 * The first weighing's data, which the goal row opens while the user has no valid measurement.
 */
class InitialDataActivity : SimpleScreen() {

    override val titleRes = R.string.goal_set

    override fun buildContent() {}

    companion object {
        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, InitialDataActivity::class.java)
    }
}
