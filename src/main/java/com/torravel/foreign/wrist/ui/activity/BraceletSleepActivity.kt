/*
 * Lists the band's sleep history. initViews sets the title, the statistics icon and a vertical
 * list, then asks a new SleepHistoryPresenter for the cached user's nights, passing the current
 * Date. The presenter answers through onSleepDataList, which installs a fresh BraceletSleepAdapter
 * on every call. Because the load runs only in initViews, coming back to the screen does not fetch
 * again, unlike the heart screen's onResume.
 */
package com.torravel.foreign.wrist.ui.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bracelet.ui.adapter.BraceletSleepAdapter
import app.wrist.callback.SleepListListener
import app.wrist.presenter.SleepHistoryPresenter
import com.torravel.foreign.base.ui.activity.BaseFragment
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.wrist.bean.WristHistoryDataResult.BraceletSleepData
import cz.umax.uscale.R
import java.util.Date

/**
 * The band's sleep screen, opened from the wristband tab: the latest night's stages and the nights by week
 * (SleepHistoryPresenter, BraceletSleepAdapter); a night opens its detail, the title bar's icon the statistics.
 */
class BraceletSleepActivity : BaseFragment(), SleepListListener {

    override fun getLayoutId(): Int = R.layout.bracelet_list_activity

    override fun getHostContext(): Context = this

    override fun initViews() {
        getTitleBar()?.setTitle(getString(R.string.sleep))
        getTitleBar()?.setOnRightIconClick { startActivity(BraceletSleepStatisticalActivity.newIntent(this)) }
        getTitleBar()?.rightIv?.setImageResource(R.drawable.wrist_title_statistics)
        findViewById<RecyclerView>(R.id.wrist_list_rv).layoutManager = LinearLayoutManager(this)
        // The activity does not keep this presenter; id 0 is sent when no user is cached.
        SleepHistoryPresenter(this).loadSleepHistory(UserManager.getCachedUser()?.id ?: 0L, Date())
    }

    override fun onSleepDataList(list: ArrayList<BraceletSleepData>) {
        // The adapter is replaced rather than updated, so each result discards the rows shown
        // before.
        findViewById<RecyclerView>(R.id.wrist_list_rv).adapter = BraceletSleepAdapter(this, list)
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, BraceletSleepActivity::class.java)
    }
}
