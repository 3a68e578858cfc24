package com.torravel.foreign.measure.view.view

import android.content.Context
import android.content.Intent
import com.torravel.foreign.system.view.activity.SimpleScreen
import cz.umax.uscale.R

/**
 * The bound devices, as the settings open them; the list is the measure issue's (DeviceListPresenter).
 */
class MyDeviceActivity : SimpleScreen() {

    override val titleRes = R.string.SystemViewController_mydevice

    override fun buildContent() {}

    companion object {
        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, MyDeviceActivity::class.java)
    }
}
