package com.torravel.foreign.wrist.ui.activity

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.torravel.foreign.base.ui.activity.BaseFragment
import cz.umax.uscale.R

/**
 * The statistics screens' frame: a title, the day/week/month indicators and the fragment that shows the records;
 * a tapped indicator goes to the fragment's [IndicatorClickListener] and takes the theme colour.
 */
abstract class StatisticalHost : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.bracelet_statistical_activity

    abstract fun createFragment(): Fragment

    /** The indicator taps the hosted fragment listens for. */
    interface IndicatorClickListener {
        fun onDayIndicatorClick()
        fun onWeekIndicatorClick()
        fun onMonthIndicatorClick()
    }

    private var indicatorClickListener: IndicatorClickListener? = null

    fun setIndicatorClickListener(listener: IndicatorClickListener) {
        indicatorClickListener = listener
    }

    override fun initViews() {
        getTitleBar()?.setTitle(getString(R.string.wrist_statistics))
        val indicators = listOf(R.id.statistical_day_tv, R.id.statistical_week_tv, R.id.statistical_month_tv)
            .map { findViewById<TextView>(it) }
        indicators.forEachIndexed { i, tv ->
            tv.setOnClickListener {
                indicators.forEach { it.setTextColor(0xFF333333.toInt()) }
                tv.setTextColor(getThemeColor())
                when (i) {
                    0 -> indicatorClickListener?.onDayIndicatorClick()
                    1 -> indicatorClickListener?.onWeekIndicatorClick()
                    else -> indicatorClickListener?.onMonthIndicatorClick()
                }
            }
        }
        indicators[0].setTextColor(getThemeColor())
        if (supportFragmentManager.findFragmentById(R.id.statistical_container) == null) {
            supportFragmentManager.beginTransaction().add(R.id.statistical_container, createFragment()).commitNow()
        }
    }
}
