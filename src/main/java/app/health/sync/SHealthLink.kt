package app.health.sync

import android.app.Activity
import app.measure.compare.ThirdUploadDataUtils
import app.systemconfig.SystemConfigHelper
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.system.view.activity.SHealthActivity

/**
 * The measure flow's link to Samsung Health for ThirdUploadDataUtils: once `sHealth_switch` is on,
 * [connect] connects SHealthConnector with the weight permission, and [inserter] writes the
 * weighings to the connected store; [upload] sends a saved weighing to the health services.
 */
class SHealthLink(private val activity: Activity) {

    val inserter = SHealthDataInserter()

    /** Whether Samsung Health is connected with its permissions granted. */
    var connected = false
        private set

    private var connector: SHealthConnector? = null

    /** Whether the current connector has reported its result. */
    private var answered = false

    /** Connects when the switch is on and no connection is made yet. */
    fun connect() {
        if (connector != null || !SystemConfigHelper.getBoolean("sHealth_switch", false)) return
        val c = SHealthConnector(activity)
        connector = c
        inserter.setStore(c.healthConnection)
        c.setDeviceListener(inserter)
        c.setPermissions(SHealthActivity.PERMISSIONS)
        c.setResultListener { ok ->
            connected = ok
            answered = true
            val waiting = ArrayList(pending)
            pending.clear()
            waiting.forEach { send(it) }
        }
    }

    /** Weighings saved while Samsung Health was still connecting: sent once it answers. */
    private val pending = ArrayList<MeasuredDataModel>()

    /** Sends the user's saved weighing to Google Fit, Fitbit and Samsung Health (connected first when its switch is on). */
    fun upload(model: MeasuredDataModel) {
        connect()
        if (connector == null || answered) send(model) else pending.add(model)
    }

    private fun send(model: MeasuredDataModel) =
        ThirdUploadDataUtils.uploadMeasuredModel(activity, inserter, model, connected, Unit)

    fun cancel() {
        connector?.cancel()
        connector = null
        connected = false
        answered = false
        pending.clear()
    }
}
