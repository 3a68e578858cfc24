package com.torravel.foreign.wrist.ui.activity

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.torravel.foreign.base.ui.activity.BaseFragment
import cz.umax.uscale.R

/**
 * The statistics screens' frame: a title, the day/week/month indicators and the fragment that shows the records;
 * a tapped indicator is passed to [onIndicator] (0 day, 1 week, 2 month) and takes the theme colour.
 */
abstract class StatisticalHost : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.bracelet_statistical_activity

    abstract fun createFragment(): Fragment

    abstract fun onIndicator(index: Int)

    override fun initViews() {
        getTitleBar()?.setTitle(getString(R.string.wrist_statistics))
        val indicators = listOf(R.id.statistical_day_tv, R.id.statistical_week_tv, R.id.statistical_month_tv)
            .map { findViewById<TextView>(it) }
        indicators.forEachIndexed { i, tv ->
            tv.setOnClickListener {
                indicators.forEach { it.setTextColor(0xFF333333.toInt()) }
                tv.setTextColor(getThemeColor())
                onIndicator(i)
            }
        }
        indicators[0].setTextColor(getThemeColor())
        supportFragmentManager.beginTransaction().add(R.id.statistical_container, createFragment()).commitNow()
    }
}
