package com.torravel.foreign.measure.view.view

import android.content.Context
import android.content.Intent
import com.torravel.foreign.system.view.activity.SimpleScreen
import cz.umax.uscale.R

/**
 * Adding a device, as the settings open it with no device bound; the binding is the measure issue's.
 */
class AddBindDeviceActivity : SimpleScreen() {

    override val titleRes = R.string.SystemViewController_mydevice

    override fun buildContent() {}

    companion object {
        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, AddBindDeviceActivity::class.java)
    }
}
