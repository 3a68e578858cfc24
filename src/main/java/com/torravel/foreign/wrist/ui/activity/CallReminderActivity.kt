/*
 * Shows one switch for the incoming-call reminder, seeded from the saved flag (off when the flag
 * is unset). Each toggle writes the flag synchronously with commit, then sends the new state to
 * the band.
 */
package com.torravel.foreign.wrist.ui.activity

import app.config.prefs.ConfigPreferences
import app.wrist.ble.setWristState
import com.dravanex.wrist.model.WristCallPhone
import com.torravel.foreign.base.ui.activity.BaseFragment
import cz.umax.uscale.R

/** The incoming-call reminder switch, kept in key_call_phone_status and sent to the band (2003). */
class CallReminderActivity : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.bracelet_switches_activity

    override fun initViews() {
        getTitleBar()?.setTitle(getString(R.string.wristbandSetIncomingCall))
        val prefs = ConfigPreferences.getCachedInstance()
        SwitchRows.show(this, listOf(getString(R.string.wristbandSetIncomingCall)),
            booleanArrayOf(prefs.getWristBandBoolean("key_call_phone_status", false))) { _, on ->
            prefs.editWristBand().putBoolean("key_call_phone_status", on).commit()
            // The band is given the same value that was just stored.
            setWristState(2003, WristCallPhone(on))
        }
    }
}
