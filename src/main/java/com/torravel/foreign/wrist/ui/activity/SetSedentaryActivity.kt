/*
 * The saved reminder is read from key_wrist_band_set_sedentary, or a default is used when nothing
 * is saved. Its switch is shown, and a toggle changes only the status, saves the whole reminder
 * and sends all its fields to the band.
 */
package com.torravel.foreign.wrist.ui.activity

import android.content.Context
import android.content.Intent
import app.config.prefs.ConfigPreferences
import app.wrist.ble.setWristState
import com.dravanex.wrist.model.WristSedentary
import com.torravel.foreign.base.ui.activity.BaseFragment
import com.torravel.foreign.wrist.bean.WristBandSedentary
import cz.umax.uscale.R

/** The sedentary reminder switch; the reminder (its period and interval) is kept as WristBandSedentary saves it and sent to the band (2004). */
class SetSedentaryActivity : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.bracelet_switches_activity

    override fun initViews() {
        getTitleBar()?.setTitle(getString(R.string.wristbandSetSedentaryReminder))
        val sedentary = load()
        SwitchRows.show(this, listOf(getString(R.string.wristbandSetSedentaryReminder)), booleanArrayOf(sedentary.status)) { _, on ->
            sedentary.status = on
            sedentary.saveToPreferences()
            setWristState(2004, sedentary.run { WristSedentary(status, timeSpace, startHour, startMinute, endHour, endMinute, repeatTime) })
        }
    }

    private fun load(): WristBandSedentary {
        val saved = ConfigPreferences.getCachedInstance().getWristBandString("key_wrist_band_set_sedentary", null)
            ?: return WristBandSedentary.createDefault()
        // The string must hold seven ;-separated fields: a boolean first ("true" in any case reads
        // as on, anything else as off), then five integers, then the last field kept as text.
        // Fewer fields or a non-number throws here.
        val f = saved.split(";")
        return WristBandSedentary(f[0].toBoolean(), f[1].toInt(), f[2].toInt(), f[3].toInt(), f[4].toInt(), f[5].toInt(), f[6])
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, SetSedentaryActivity::class.java)
    }
}
