package com.torravel.foreign.measure.view.view

import android.content.Context
import android.content.Intent
import com.torravel.foreign.base.ui.activity.BaseFragment
import cz.umax.uscale.R

/** Binding a device (the wristband tab opens it when no band is bound); the scan that binds belongs to the measure screens. */
class BindDeviceActivity : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.bracelet_list_activity

    override fun initViews() {
        getTitleBar()?.setTitle(getString(R.string.noBindDevice))
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, BindDeviceActivity::class.java)
    }
}
