/*
 * Stores two wristband switches in the wristband preferences and passes each change on through
 * setWristState. loadSettings reads both back, with false as the default, and hands them to the
 * view as a two-element array.
 */
package app.wrist.presenter

import app.config.prefs.ConfigPreferences
import app.ui.contract.AntiLostContract
import app.wrist.ble.setWristState
import app.wrist.callback.BooleanArrayListener
import com.torravel.foreign.base.BasePresenter

class AntiLostPresenter(view: BooleanArrayListener) : BasePresenter<BooleanArrayListener>(view), AntiLostContract {
    val spHelper by lazy { ConfigPreferences.getCachedInstance() }


    /**
     * A reminderType of 0 selects the anti-lost key and code 2011, and any other value selects the
     * find-phone key and 2012. The preference is committed before setWristState is called.
     */
    fun saveReminderSetting(reminderType: Int, enabled: Boolean) {
        val edit = spHelper.editWristBand()
        edit.putBoolean(
            if (reminderType == 0) "key_set_anti_lost_reminder"
            else "key_set_find_phone", enabled
        )
        edit.commit()
        if (reminderType == 0)
            view.getHostContext().setWristState(2011, enabled)
        else
            view.getHostContext().setWristState(2012, enabled)
    }

    fun refresh() {
        loadSettings()
    }

    fun loadSettings() {
        val antiLost = spHelper.getWristBandBoolean("key_set_anti_lost_reminder", false)
        val findPhone = spHelper.getWristBandBoolean("key_set_find_phone", false)
        // The order is fixed: index 0 is anti-lost and index 1 is find-phone.
        val booleans: BooleanArray = booleanArrayOf(antiLost, findPhone)
        view.onBooleanArray(booleans)
    }
}
