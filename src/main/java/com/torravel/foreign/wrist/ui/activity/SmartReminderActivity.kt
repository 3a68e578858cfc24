/*
 * The presenter builds the reminder items and returns them with a master flag through
 * onBraceletData. The list gets the flag as its first row, then one item per app. The adapter
 * holds this screen as a PermissionSource, so a switch that needs it can ask for the SMS-receiving
 * permission through observePermission.
 */
package com.torravel.foreign.wrist.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bracelet.ui.adapter.SmartReminderAdapter
import app.permission.PermissionUtils.rxPermissions
import app.wrist.callback.BraceletListener
import app.wrist.presenter.IntelligentReminderPresenter
import app.wrist.switchitems.PermissionSwitchHolder
import com.torravel.foreign.base.ui.activity.BaseFragment
import com.torravel.foreign.wrist.bean.WristItemData
import cz.umax.uscale.R
import rx.Observable

/** The app-notification reminders: the master switch and one switch an app (SMS asks its permission). */
internal class SmartReminderActivity : BaseFragment(), BraceletListener, PermissionSwitchHolder.PermissionSource {

    private val presenter by lazy { IntelligentReminderPresenter(this) }
    private lateinit var adapter: SmartReminderAdapter

    override fun getLayoutId(): Int = R.layout.bracelet_list_activity

    override fun initViews() {
        getTitleBar()?.setTitle(getString(R.string.wristbandSetSmartReminders))
        val list: RecyclerView = findViewById(R.id.wrist_list_rv)
        list.layoutManager = LinearLayoutManager(this)
        // The adapter starts empty; rows arrive only when the presenter calls onBraceletData.
        adapter = SmartReminderAdapter(this, ArrayList(), presenter, getThemeColor(), this)
        list.adapter = adapter
        presenter.setData()
    }

    override fun onBraceletData(list: ArrayList<WristItemData>, isSuccess: Boolean) {
        val rows = ArrayList<Any>()
        // The Boolean at index 0 is the master-switch row; the app items follow from index 1.
        rows.add(isSuccess)
        rows.addAll(list)
        adapter.updateData(rows)
    }

    override fun observePermission(): Observable<Boolean> =
        rxPermissions(Manifest.permission.RECEIVE_SMS)

    override fun getHostContext(): Context = this

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, SmartReminderActivity::class.java)
    }
}
