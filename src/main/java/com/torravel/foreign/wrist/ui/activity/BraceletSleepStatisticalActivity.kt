package com.torravel.foreign.wrist.ui.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import app.ui.statistical.SleepStatisticalFragment
import com.torravel.foreign.user.model.UserManager

/** The sleep statistics: deep, light and awake time by day, week or month (SleepStatisticalFragment). */
class BraceletSleepStatisticalActivity : StatisticalHost() {

    interface IndicatorClickListener {
        fun onDayIndicatorClick()
        fun onWeekIndicatorClick()
        fun onMonthIndicatorClick()
    }

    private var indicatorClickListener: IndicatorClickListener? = null

    fun setIndicatorClickListener(listener: IndicatorClickListener) {
        indicatorClickListener = listener
    }

    override fun createFragment(): Fragment = SleepStatisticalFragment.newInstance(UserManager.getCachedUser()?.id)

    override fun onIndicator(index: Int) {
        when (index) {
            0 -> indicatorClickListener?.onDayIndicatorClick()
            1 -> indicatorClickListener?.onWeekIndicatorClick()
            else -> indicatorClickListener?.onMonthIndicatorClick()
        }
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, BraceletSleepStatisticalActivity::class.java)
    }
}
