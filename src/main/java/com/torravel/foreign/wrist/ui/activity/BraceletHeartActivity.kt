package com.torravel.foreign.wrist.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import app.heartrate.chart.HeartRateZones
import app.wrist.callback.HeartDataListener
import app.wrist.presenter.HeartHistoryPresenter
import com.github.mikephil.charting.charts.LineChart
import com.torravel.foreign.base.ui.activity.BaseFragment
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.wrist.bean.WristHistoryDataResult.BraceletHeartData
import cz.umax.uscale.R

/** The band's heart-rate screen, opened from the wristband tab: today's rates, the day's line by zones, the days by week. */
class BraceletHeartActivity : BaseFragment(), HeartDataListener {

    override fun getLayoutId(): Int = R.layout.bracelet_data_activity

    override fun getHostContext(): Context = this

    override fun initViews() {
        getTitleBar()?.setTitle(getString(R.string.heartRate))
        HeartRateZones.setupChart(this, findViewById(R.id.wrist_chart), null)
        HeartHistoryPresenter(this).loadHistory(UserManager.getCachedUser()?.id ?: 0L)
    }

    override fun onHeartData(list: ArrayList<BraceletHeartData>) {
        val today = list.firstOrNull() ?: return
        findViewById<TextView>(R.id.wrist_data_tv).text =
            "${today.curHeartRate}  ${today.aveHeartRate}  ${today.restHeartRate} bpm"
        if (today.heartRecord.isNotEmpty()) {
            HeartRateZones.buildChartData(this, findViewById<LineChart>(R.id.wrist_chart), today)
        }
        findViewById<TextView>(R.id.wrist_detail_tv).text = list.drop(1).joinToString("\n") {
            if (it.isGroupStart) it.dayString else "  ${it.dayString}  ${it.aveHeartRate} bpm"
        }
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, BraceletHeartActivity::class.java)
    }
}
