package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.presenter.SettingsPresenter
import app.settings.presenter.SettingsView
import com.torravel.foreign.system.model.SettingItem
import com.torravel.foreign.system.view.adapter.SystemAdapter
import cz.umax.uscale.R

/**
 * The settings screen the mine tab opens: SettingsPresenter's rows drawn by SystemAdapter, then the
 * logout row. A row opens what SettingsPresenter.onItemSelected names for its title.
 */
class SettingsActivity : SimpleScreen(), SettingsView {

    override val titleRes = R.string.main_settings
    private val presenter by lazy { SettingsPresenter(this) }
    private val adapter by lazy { SystemAdapter(getThemeColor(), presenter) }

    override fun scrolls() = false

    override fun buildContent() {
        val list = add(RecyclerView(this).apply { id = R.id.recyclerView; layoutManager = LinearLayoutManager(context) })
        list.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        presenter.onStart()
    }

    /** The rows, then the logout row (SystemAdapter draws anything that is no SystemItem as it). */
    override fun showItems(items: List<SettingItem>) {
        adapter.setData(items + LOGOUT_ROW)
    }

    companion object {
        private const val LOGOUT_ROW = "logout"

        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, SettingsActivity::class.java)
    }
}
