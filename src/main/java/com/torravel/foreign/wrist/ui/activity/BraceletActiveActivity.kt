package com.torravel.foreign.wrist.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import app.util.date.DateUtils
import app.wrist.callback.WristDataResultListener
import app.wrist.presenter.WeekActivePresenter
import com.torravel.foreign.base.ui.activity.BaseFragment
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.wrist.bean.WristDataModel
import com.torravel.foreign.wrist.bean.WristPeyDayDetailResult.WristPeyDayDetailData
import cz.umax.uscale.R
import java.util.Date

/** The band's activity screen, opened from the wristband tab: today's steps, kcal and km, and the day's sport entries. */
class BraceletActiveActivity : BaseFragment(), WristDataResultListener {

    override fun getLayoutId(): Int = R.layout.bracelet_data_activity

    override fun getHostContext(): Context = this

    override fun initViews() {
        getTitleBar()?.setTitle(getString(R.string.wisdom_bracelet))
        WeekActivePresenter(this).loadDayData(UserManager.getCachedUser()?.id, DateUtils.dateToString(Date()))
    }

    override fun onWristData(data: WristDataModel) {
        findViewById<TextView>(R.id.wrist_data_tv).text =
            String.format("%d  %d kcal  %.2f km", data.walkStep, data.burnCalories, data.distance / 1000f)
    }

    override fun onWristDataList(list: ArrayList<WristPeyDayDetailData>) {
        findViewById<TextView>(R.id.wrist_detail_tv).text = list.joinToString("\n") { "${it.startTime}  ${it.recordNum}" }
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, BraceletActiveActivity::class.java)
    }
}
