/*
 * ClockPresenter loads the reminders into showList, which adds one checkbox per clock, labelled
 * with its time. Toggling a box calls setClockEnabled with its position counted from one.
 */
package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import android.widget.CheckBox
import app.common.contract.ListView
import app.settings.presenter.ClockPresenter
import com.torravel.foreign.system.model.SettingModel
import cz.umax.uscale.R

/** The three weigh reminders of ClockPresenter: their times, each switched on or off. */
class WeighRemindActivity : SimpleScreen(), ListView {

    override val titleRes = R.string.SystemViewController_remind
    private val presenter = ClockPresenter()

    override fun buildContent() {
        presenter.setView(this)
        presenter.loadClocks()
    }

    override fun showList(allSettingList: List<SettingModel>) {
        allSettingList.forEachIndexed { index, clock ->
            add(CheckBox(this).apply {
                text = clock.time
                isChecked = clock.enabled
                // Example: the first checkbox (index 0) sets clock 1. A clock is named by its
                // place in the list, so the list order must match the presenter's numbering.
                setOnCheckedChangeListener { _, on -> presenter.setClockEnabled(index + 1, on) }
            })
        }
    }

    companion object {
        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, WeighRemindActivity::class.java)
    }
}
