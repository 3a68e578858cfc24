/*
 * Hosts the band's setting list. initViews attaches a BraceletSettingAdapter wired to
 * BraceletSettingPresenter and gives the presenter the connected flag from the intent. Each
 * onResume asks the presenter again for the cached user's list. The presenter answers through
 * onSyncData, which replaces the adapter's rows; onFinish and onSyncResult do nothing here.
 */
package com.torravel.foreign.wrist.ui.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bracelet.ui.adapter.BraceletSettingAdapter
import app.wrist.callback.SyncListener
import app.wrist.presenter.BraceletSettingPresenter
import com.torravel.foreign.base.ui.activity.BaseFragment
import com.torravel.foreign.user.model.UserManager
import cz.umax.uscale.R

/** The band's settings: its card, the setting rows (each opens its screen) and unbind. */
class BraceletSettingActivity : BaseFragment(), SyncListener {

    private val presenter by lazy { BraceletSettingPresenter(this) }
    /**
     * Starts with no rows and takes the theme colour at the moment it is first used; the colour is
     * not read again.
     */
    private val adapter by lazy { BraceletSettingAdapter(this, ArrayList(), getThemeColor()) }

    override fun getLayoutId(): Int = R.layout.bracelet_list_activity

    override fun initViews() {
        getTitleBar()?.setTitle(getString(R.string.wisdom_bracelet))
        val list: RecyclerView = findViewById(R.id.wrist_list_rv)
        list.layoutManager = LinearLayoutManager(this)
        // The adapter gets the presenter before it is attached, so rows bound right away can
        // already reach it.
        adapter.setPresenter(presenter)
        list.adapter = adapter
        // Defaults to false when the intent lacks the extra.
        presenter.setConnected(intent.getBooleanExtra(EXTRA_CONNECTED, false))
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the rows after a setting screen returns; with no
        // cached user nothing is requested and the old rows stay.
        UserManager.getCachedUser()?.let { presenter.showSettingList(it.id) }
    }

    /** After an unbind the presenter restarts the screen's state; the band row of the tab shows it unbound. */
    public override fun onStart() {
        super.onStart()
    }

    override fun onSyncData(list: ArrayList<Any>) {
        adapter.replaceItems(list)
    }

    override fun onFinish() {
    }

    override fun onSyncResult(isSuccess: Boolean) {
    }

    override fun getHostContext(): Context = this

    companion object {
        private const val EXTRA_CONNECTED = "extra_wrist_connected"

        @JvmStatic
        fun newIntent(context: Context, connected: Boolean): Intent =
            Intent(context, BraceletSettingActivity::class.java).putExtra(EXTRA_CONNECTED, connected)
    }
}
