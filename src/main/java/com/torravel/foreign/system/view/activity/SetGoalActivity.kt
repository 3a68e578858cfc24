package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import com.torravel.foreign.system.view.activity.SimpleScreen
import cz.umax.uscale.R

/**
 * The goal weight screen, as the settings open it; the goal itself is the measure issue's.
 */
class SetGoalActivity : SimpleScreen() {

    override val titleRes = R.string.goal_set

    override fun buildContent() {}

    companion object {
        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, SetGoalActivity::class.java)
    }
}
