package com.torravel.foreign.wrist.ui.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import app.ui.statistical.ActiveDetailFragment
import com.torravel.foreign.user.model.UserManager

/** The activity statistics: steps, km and kcal by day, week or month (ActiveDetailFragment). */
class BraceletActiveStatisticalActivity : StatisticalHost() {

    /** The listener its fragment implements, by the name the fragment gives it. */
    interface IndicatorClickListener : StatisticalHost.IndicatorClickListener

    override fun createFragment(): Fragment = ActiveDetailFragment.newInstance(UserManager.getCachedUser()?.id)

    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, BraceletActiveStatisticalActivity::class.java)
    }
}
