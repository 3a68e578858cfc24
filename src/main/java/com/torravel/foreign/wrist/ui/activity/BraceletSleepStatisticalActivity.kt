package com.torravel.foreign.wrist.ui.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import app.ui.statistical.SleepStatisticalFragment
import com.torravel.foreign.user.model.UserManager

/** The sleep statistics: deep, light and awake time by day, week or month (SleepStatisticalFragment). */
class BraceletSleepStatisticalActivity : StatisticalHost() {

    /** The listener its fragment implements, by the name the fragment gives it. */
    interface IndicatorClickListener : StatisticalHost.IndicatorClickListener

    override fun createFragment(): Fragment = SleepStatisticalFragment.newInstance(UserManager.getCachedUser()?.id)

    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, BraceletSleepStatisticalActivity::class.java)
    }
}
