package com.torravel.foreign.main.view.activity

import android.content.Intent
import android.widget.TextView
import app.presenter.LauncherPresenter
import app.sync.fit.DeviceNameCallback
import com.torravel.foreign.base.ui.activity.BaseFragment
import cz.umax.uscale.R

/**
 * The app's entry: LauncherPresenter picks the first screen (language and units on a first launch,
 * welcome, sign-in, terms or the main screen); this one closes once it is started.
 */
class LauncherActivity : BaseFragment(), DeviceNameCallback {

    override fun getLayoutId() = R.layout.start_launcher_activity

    override fun initViews() {
        LauncherPresenter().apply {
            setView(this@LauncherActivity)
            start()
        }
    }

    override fun showDeviceName(deviceName: String?) {
        runOnUiThread { findViewById<TextView>(R.id.launcher_device_name).text = deviceName }
    }

    /** The presenter routes from a worker thread; the next screen is started on the main one. */
    override fun startActivity(intent: Intent) {
        runOnUiThread {
            super.startActivity(intent)
            finish()
        }
    }
}
