/*
 * Loads one day's sleep summary from the local wrist data store and passes it to the view. The day
 * string is parsed into a Date, and the latest record for that user and day timestamp is mapped
 * into a BraceletSleepData. When no record exists, the view receives no callback.
 */
package app.wrist.presenter

import app.util.date.DateUtils
import app.wrist.repository.WristDataRepository
import app.ui.contract.ContractI
import app.wrist.callback.SleepDataListener
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.wrist.bean.WristHistoryDataResult
import java.util.Date

class SleepDataPresenter(view: SleepDataListener) : BasePresenter<SleepDataListener>(view), ContractI {

    fun loadSleepData(userId: Long?, dayString: String) {
        val date = DateUtils.stringToDate(dayString)
        // userId!! throws if null.
        val wristDataModel = WristDataRepository.getLatestData(userId!!, date.time)
        if (wristDataModel != null) {
            // Deep, light and awake durations are widened to Long. The empty string and both false
            // flags are fixed for every call.
            val sleepData = WristHistoryDataResult.BraceletSleepData(wristDataModel.sleepStartTime, wristDataModel.sleepEndTime, wristDataModel.sleepRecord,
                    "",
                    wristDataModel.sleepTime, wristDataModel.deepSleepTime.toLong(), wristDataModel.lightSleepTime.toLong(),
                    wristDataModel.soberTime.toLong(), DateUtils.dateToString(Date(wristDataModel.dayTimeStamp)), false, false)
            view.onSleepData(sleepData)
        }
    }
}
