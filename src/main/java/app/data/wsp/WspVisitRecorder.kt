package app.data.wsp

import app.systemconfig.SystemConfigHelper

/** Keeps which Wi-Fi scale user slot was visited last, and when. */
object WspVisitRecorder {
    const val KEY_INDEX = "key_wsp_visit_index"
    const val KEY_TIME = "key_wsp_visit_time"

    fun record(userIndex: Int) {
        SystemConfigHelper.put(KEY_INDEX, userIndex)
        SystemConfigHelper.put(KEY_TIME, System.currentTimeMillis())
    }
}
