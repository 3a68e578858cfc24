package com.torravel.foreign.wrist.ui.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bracelet.ui.adapter.BraceletHeartAdapter
import app.wrist.callback.HeartDataListener
import app.wrist.presenter.HeartHistoryPresenter
import com.torravel.foreign.base.ui.activity.BaseFragment
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.wrist.bean.WristHistoryDataResult.BraceletHeartData
import cz.umax.uscale.R

/**
 * The band's heart-rate screen, opened from the wristband tab: today's line by zones and the days by week
 * (HeartHistoryPresenter, BraceletHeartAdapter); a day opens its detail, the title bar's icon the max heart rate.
 */
class BraceletHeartActivity : BaseFragment(), HeartDataListener {

    override fun getLayoutId(): Int = R.layout.bracelet_list_activity

    override fun getHostContext(): Context = this

    override fun initViews() {
        getTitleBar()?.setTitle(getString(R.string.heartRate))
        getTitleBar()?.setOnRightIconClick { startActivity(HeartRateIntervalActivity.newIntent(this)) }
        getTitleBar()?.rightIv?.setImageResource(R.drawable.wrist_title_statistics)
        findViewById<RecyclerView>(R.id.wrist_list_rv).layoutManager = LinearLayoutManager(this)
    }

    override fun onResume() {
        super.onResume()
        HeartHistoryPresenter(this).loadHistory(UserManager.getCachedUser()?.id ?: 0L) // the zones may have changed
    }

    override fun onHeartData(list: ArrayList<BraceletHeartData>) {
        findViewById<RecyclerView>(R.id.wrist_list_rv).adapter = BraceletHeartAdapter(this, list)
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, BraceletHeartActivity::class.java)
    }
}
