/*
 * Opens one night of sleep chosen elsewhere. newIntent packs the night into the intent, and
 * initViews reads back only its dayString and asks SleepDataPresenter to load that day for the
 * cached user. onSleepData then puts the loaded night into the list as the single item of a
 * BraceletSleepAdapter.
 */
package com.torravel.foreign.wrist.ui.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bracelet.ui.adapter.BraceletSleepAdapter
import app.wrist.callback.SleepDataListener
import app.wrist.presenter.SleepDataPresenter
import com.torravel.foreign.base.ui.activity.BaseFragment
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.wrist.bean.WristHistoryDataResult.BraceletSleepData
import cz.umax.uscale.R

/** One night of the sleep list, read again from the saved day (SleepDataPresenter), shown as the sleep chart row. */
class BraceletSleepDetailActivity : BaseFragment(), SleepDataListener {

    override fun getLayoutId(): Int = R.layout.bracelet_list_activity

    override fun getHostContext(): Context = this

    override fun initViews() {
        val night = intent.getParcelableExtra<BraceletSleepData>(EXTRA_NIGHT)!!
        getTitleBar()?.setTitle(getString(R.string.sleep))
        findViewById<RecyclerView>(R.id.wrist_list_rv).layoutManager = LinearLayoutManager(this)
        // The user id is null when no user is cached. The presenter's answer arrives through
        // onSleepData, not as a return value.
        SleepDataPresenter(this).loadSleepData(UserManager.getCachedUser()?.id, night.dayString)
    }

    override fun onSleepData(data: BraceletSleepData) {
        // Each answer replaces the whole adapter, so the list holds just the latest night.
        findViewById<RecyclerView>(R.id.wrist_list_rv).adapter = BraceletSleepAdapter(this, arrayListOf(data))
    }

    companion object {
        private const val EXTRA_NIGHT = "extra_sleep_night"

        @JvmStatic
        fun newIntent(context: Context, data: BraceletSleepData): Intent =
            Intent(context, BraceletSleepDetailActivity::class.java).putExtra(EXTRA_NIGHT, data)
    }
}
