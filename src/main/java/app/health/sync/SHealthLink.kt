package app.health.sync

import android.app.Activity
import app.systemconfig.SystemConfigHelper
import com.torravel.foreign.system.view.activity.SHealthActivity

/**
 * The measure flow's link to Samsung Health for ThirdUploadDataUtils: once `sHealth_switch` is on,
 * [connect] connects SHealthConnector with the weight permission, and [inserter] writes the
 * weighings to the connected store.
 */
class SHealthLink(private val activity: Activity) {

    val inserter = SHealthDataInserter()

    /** Whether Samsung Health is connected with its permissions granted. */
    var connected = false
        private set

    private var connector: SHealthConnector? = null

    /** Connects when the switch is on and no connection is made yet. */
    fun connect() {
        if (connector != null || !SystemConfigHelper.getBoolean("sHealth_switch", false)) return
        val c = SHealthConnector(activity)
        connector = c
        inserter.setStore(c.healthConnection)
        c.setDeviceListener(inserter)
        c.setPermissions(SHealthActivity.PERMISSIONS)
        c.setResultListener { connected = it }
    }

    fun cancel() {
        connector?.cancel()
        connector = null
        connected = false
    }
}
