/*
 * Turns a manually entered weight and height into a measurement record and hands it to local
 * broadcast receivers instead of saving it here. A timestamp that the user already has a record
 * for is rejected first.
 */
package app.measure.data

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.util.date.DateUtils
import app.measure.device.MeasuredDataRepository
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.user.model.UserManager
import java.util.Date

class ManualInputPresenter(view: ManualInputView) :
    BasePresenter<ManualInputView>(view) {

    private val dataManager by lazy { MeasuredDataRepository }

    fun saveManualInput(weightKg: Float, heightCm: Float, timeMillis: Long) {
        // Falls back to the cached user when none is current; if both are null this throws.
        val user = if (UserManager.currentUser != null) UserManager.currentUser else UserManager.getCachedUser()!!
        // Round-tripping through FORMAT_TIME drops any precision the format lacks, so the
        // duplicate check and the record use the same normalized time.
        val dateStr = DateUtils.longToString(timeMillis, DateUtils.FORMAT_TIME)
        val date = DateUtils.stringToDate(dateStr, DateUtils.FORMAT_TIME)
        val timestamp = date.time

        if (dataManager.findByTimeStamp(user!!.userId, timestamp) != null) {
            view.showDuplicateWarning()
            return
        }

        val data = MeasuredDataModel()
        data.scaleName = ("MANUALINPUT")
        data.scaleType = (-1)
        data.internalModel = ("0000")
        data.initManualData(user, weightKg, heightCm, timestamp, 1)

        val intent = Intent("action_ble_manual_input_measured_data")
        intent.putExtra("data", data)
        intent.putExtra("user", user)
        LocalBroadcastManager.getInstance(view.getHostContext()).sendBroadcast(intent)
        view.closeView()
    }

    /**
     * True when the time is now or already past; a time one minute ahead gives false.
     */
    fun isTimeReached(timeMillis: Long): Boolean = Date().time >= timeMillis
}
