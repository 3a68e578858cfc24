/*
 * One checkbox mirrors the voice_switch flag. The flag is read with a default of true, so sound
 * stays on until it is turned off.
 */
package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import android.widget.CheckBox
import app.systemconfig.SystemConfigHelper
import cz.umax.uscale.R

/** The sound switch of the measuring screens, kept as voice_switch. */
class VoiceActivity : SimpleScreen() {

    override val titleRes = R.string.system_sound_effects

    override fun buildContent() {
        add(CheckBox(this).apply {
            setText(R.string.system_sound_effects)
            isChecked = SystemConfigHelper.getBoolean(KEY_VOICE, true)
            // There is no save button: each change is stored when it happens. KEY_VOICE is public,
            // so other code can read the same key.
            setOnCheckedChangeListener { _, on -> SystemConfigHelper.put(KEY_VOICE, on, 0L, 1) }
        })
    }

    companion object {
        const val KEY_VOICE = "voice_switch"

        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, VoiceActivity::class.java)
    }
}
