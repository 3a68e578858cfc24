/*
 * Builds the About screen from SimpleScreen helpers: the app name with the package's versionName,
 * and a button that asks NewVersionReceiver to check for an update. buildContent gives the
 * receiver this screen as its view and registers it, and onDestroy unregisters it.
 */
package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import app.common.contract.ToggleView
import app.settings.presenter.NewVersionReceiver
import cz.umax.uscale.R

/** About: the app's version and the update check (NewVersionReceiver), whose badge follows action_new_version. */
class AboutActivity : SimpleScreen(), ToggleView {

    override val titleRes = R.string.SystemViewController_about
    val receiver = NewVersionReceiver()
    private var newVersion = false

    override fun buildContent() {
        val version = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        addText(getString(R.string.app_name) + " " + version)
        addButton(getString(R.string.check_update)) { receiver.checkUpdate() }
        receiver.setView(this)
        receiver.register()
    }

    override fun setToggled(enable: Boolean) {
        newVersion = enable
    }

    override fun onDestroy() {
        // The receiver is unregistered before super.onDestroy, so it does not outlive the screen.
        receiver.unregister()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, AboutActivity::class.java)
    }
}
