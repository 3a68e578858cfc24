/*
 * Lists the band's activity data for the cached user. initViews sets up the title bar and a
 * vertical list, then asks ActiveDetailPresenter for the data. The presenter answers through
 * onObjectList, which builds a new BraceletActiveAdapter holding the same presenter for row
 * actions. The screen extends BaseFragment but is started as an Activity through newIntent and
 * passes itself as the host context.
 */
package com.torravel.foreign.wrist.ui.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bracelet.ui.adapter.BraceletActiveAdapter
import app.wrist.callback.ObjectListListener
import app.wrist.presenter.ActiveDetailPresenter
import com.torravel.foreign.base.ui.activity.BaseFragment
import com.torravel.foreign.user.model.UserManager
import cz.umax.uscale.R

/**
 * The band's activity screen, opened from the wristband tab: today's bars by hour and the days by week
 * (ActiveDetailPresenter, BraceletActiveAdapter); a day opens its detail, the title bar's icon the statistics.
 */
class BraceletActiveActivity : BaseFragment(), ObjectListListener {

    /**
     * Lazy, so the presenter is created on first use in initViews, and that same instance is later
     * handed to every adapter.
     */
    private val presenter by lazy { ActiveDetailPresenter(this) }

    override fun getLayoutId(): Int = R.layout.bracelet_list_activity

    override fun getHostContext(): Context = this

    override fun initViews() {
        getTitleBar()?.setTitle(getString(R.string.wisdom_bracelet))
        getTitleBar()?.setOnRightIconClick { startActivity(BraceletActiveStatisticalActivity.newIntent(this)) }
        getTitleBar()?.rightIv?.setImageResource(R.drawable.wrist_title_statistics)
        findViewById<RecyclerView>(R.id.wrist_list_rv).layoutManager = LinearLayoutManager(this)
        // Without a cached user, the presenter is asked for id 0.
        presenter.loadActiveDetail(UserManager.getCachedUser()?.id ?: 0L)
    }

    override fun onObjectList(list: ArrayList<Any>) {
        // Each result installs a new adapter, so a later callback discards the rows shown before.
        findViewById<RecyclerView>(R.id.wrist_list_rv).adapter = BraceletActiveAdapter(this, list, presenter)
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, BraceletActiveActivity::class.java)
    }
}
