/*
 * initViews creates and starts the SyncPresenter once, and the presenter answers through
 * showSyncData, which rebuilds the whole list each time. Each row pairs a name with a switch tied
 * to that SyncData's open field. A tap elsewhere on the row turns the name into a link screen.
 */
package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import app.sync.fit.SyncData
import app.sync.fit.SyncPresenter
import app.sync.fit.SyncView
import com.torravel.foreign.base.ui.activity.BaseFragment
import cz.umax.uscale.R

/**
 * SyncPresenter's screen: one row a sync target with its switch. Tapping a row opens that
 * target's link screen (as the settings rows do); the switch toggles the row's `open`.
 */
class SyncActivity : BaseFragment(), SyncView {

    private lateinit var listLayout: LinearLayout
    private lateinit var presenter: SyncPresenter

    override fun getLayoutId(): Int = R.layout.sync_activity

    override fun initViews() {
        listLayout = findViewById(R.id.sync_list)
        presenter = SyncPresenter(this)
        presenter.onStart()
    }

    override fun getHostContext(): Context = this

    override fun showSyncData(list: List<SyncData>) {
        // Removes the old rows so a repeated showSyncData replaces the list instead of adding to
        // it.
        listLayout.removeAllViews()
        list.forEach { data ->
            val row = LinearLayout(this).apply { setPadding(30, 20, 30, 20) }
            row.addView(TextView(this).apply { text = data.name; textSize = 16f },
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            row.addView(Switch(this).apply {
                isChecked = data.open
                // The switch writes straight into the SyncData object; nothing here tells the
                // presenter or stores the change.
                setOnCheckedChangeListener { _, checked -> data.open = checked }
            })
            row.setOnClickListener { linkIntent(data.name)?.let { startActivity(it) } }
            listLayout.addView(row)
        }
    }

    /**
     * Matches the shown name against localised strings. A name that matches neither gives null,
     * and the tap then does nothing.
     */
    private fun linkIntent(name: String): Intent? = when (name) {
        getString(R.string.fit_bit) -> FitBitActivity.getCallIntent(this)
        getString(R.string.google_fit) -> GoogleFitActivity.getCallIntent(this)
        else -> null
    }

    companion object {
        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, SyncActivity::class.java)
    }
}
