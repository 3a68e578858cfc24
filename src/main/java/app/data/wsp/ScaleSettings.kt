package app.data.wsp

import app.systemconfig.SystemConfigHelper

/** Whether a weighing is shown on the measure tab as it comes (else the tab reloads the stored data). */
class ScaleSettings {
    fun isEnabled(): Boolean = SystemConfigHelper.getBoolean(KEY, true)

    companion object {
        const val KEY = "key_scale_show_result"
    }
}
