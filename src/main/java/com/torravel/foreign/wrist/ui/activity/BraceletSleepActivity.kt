package com.torravel.foreign.wrist.ui.activity

import android.content.Context
import android.content.Intent
import com.torravel.foreign.base.ui.activity.BaseFragment
import cz.umax.uscale.R

/** The band's Sleep history, opened from the wristband tab (its list and charts are not in the build yet). */
class BraceletSleepActivity : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.bracelet_list_activity

    override fun initViews() {
        getTitleBar()?.setTitle(getString(R.string.wisdom_bracelet))
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, BraceletSleepActivity::class.java)
    }
}
