/*
 * Edits the device lock: a checkbox for the lock flag and a field for the password. buildContent
 * asks LockStatusPresenter for the stored flag, which comes back through setFlag. The confirm
 * button saves the flag through LockSettingsPresenter, saves the password only if one was typed,
 * and closes the screen.
 */
package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import android.widget.CheckBox
import app.common.contract.FlagView
import app.settings.presenter.LockSettingsPresenter
import app.settings.presenter.LockStatusPresenter
import cz.umax.uscale.R

/** The device password: its switch (LockStatusPresenter reads it) and the password (LockSettingsPresenter saves both). */
class DevicePassWordActivity : SimpleScreen(), FlagView {

    override val titleRes = R.string.SystemViewController_password
    private val settings = LockSettingsPresenter()
    private lateinit var flag: CheckBox

    override fun buildContent() {
        flag = add(CheckBox(this).apply { setText(R.string.SystemViewController_password) })
        val password = addField(getString(R.string.SystemViewController_password))
        addButton(getString(R.string.sure)) {
            settings.saveLockFlag(flag.isChecked)
            // With an empty field no password is saved, so the flag can be changed on its own.
            if (password.text.isNotEmpty()) settings.saveLockPassword(password.text.toString())
            finish()
        }
        // The flag is loaded after the checkbox has been created, because setFlag writes to the
        // lateinit checkbox.
        LockStatusPresenter().apply { setView(this@DevicePassWordActivity) }.loadLockFlag()
    }

    override fun setFlag(flag: Boolean) {
        this.flag.isChecked = flag
    }

    companion object {
        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, DevicePassWordActivity::class.java)
    }
}
