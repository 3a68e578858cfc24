/*
 * The presenter loads the two switch states and returns them through onBooleanArray, which builds
 * the rows. A toggle passes the row index (0 anti-lost, 1 find phone) and the new state back to
 * the presenter, which does the saving.
 */
package com.torravel.foreign.wrist.ui.activity

import android.content.Context
import android.content.Intent
import app.wrist.callback.BooleanArrayListener
import app.wrist.presenter.AntiLostPresenter
import com.torravel.foreign.base.ui.activity.BaseFragment
import cz.umax.uscale.R

/** More band settings: the anti-lost (2011) and find-phone (2012) switches. */
class SetMoreActivity : BaseFragment(), BooleanArrayListener {

    private val presenter by lazy { AntiLostPresenter(this) }

    override fun getLayoutId(): Int = R.layout.bracelet_switches_activity

    override fun initViews() {
        getTitleBar()?.setTitle(getString(R.string.wristbandSetMore))
        presenter.loadSettings()
    }

    override fun onBooleanArray(values: BooleanArray) {
        // If the array is shorter than two, SwitchRows leaves the missing switches off.
        SwitchRows.show(this, listOf(getString(R.string.wrist_anti_lost), getString(R.string.wrist_find_phone)), values) { index, on ->
            presenter.saveReminderSetting(index, on)
        }
    }

    override fun getHostContext(): Context = this

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, SetMoreActivity::class.java)
    }
}
