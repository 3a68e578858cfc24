package com.torravel.foreign.wrist.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import app.wrist.callback.SleepListListener
import app.wrist.presenter.SleepHistoryPresenter
import com.torravel.foreign.base.ui.activity.BaseFragment
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.wrist.bean.WristHistoryDataResult.BraceletSleepData
import cz.umax.uscale.R
import java.util.Date

/** The band's sleep screen, opened from the wristband tab: the latest night (deep, light, awake minutes) and the days by week. */
class BraceletSleepActivity : BaseFragment(), SleepListListener {

    override fun getLayoutId(): Int = R.layout.bracelet_data_activity

    override fun getHostContext(): Context = this

    override fun initViews() {
        getTitleBar()?.setTitle(getString(R.string.sleep))
        SleepHistoryPresenter(this).loadSleepHistory(UserManager.getCachedUser()?.id ?: 0L, Date())
    }

    override fun onSleepDataList(list: ArrayList<BraceletSleepData>) {
        val latest = list.firstOrNull() ?: return
        findViewById<TextView>(R.id.wrist_data_tv).text =
            "${latest.dayString}  ${latest.deepSleepTime} / ${latest.lightSleepTime} / ${latest.soberTime} min"
        findViewById<TextView>(R.id.wrist_detail_tv).text = list.drop(1).joinToString("\n") {
            if (it.isGroupStart) it.dayString else "  ${it.dayString}  ${it.deepSleepTime + it.lightSleepTime} min"
        }
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, BraceletSleepActivity::class.java)
    }
}
