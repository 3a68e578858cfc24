/*
 * Loads a user's latest stored record for one day and gives the view the record and then its
 * parsed per-entry details. It also rounds a list's largest record count up for chart scaling.
 */
package app.wrist.presenter

import app.ui.contract.ActiveDayContract
import app.util.date.DateUtils
import app.wrist.callback.WristDataResultListener
import app.wrist.repository.WristDataRepository
import app.wrist.sport.WristSportParser
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.wrist.bean.WristPeyDayDetailResult

class WeekActivePresenter(view: WristDataResultListener) : BasePresenter<WristDataResultListener>(view), ActiveDayContract {
    /**
     * 加载某天数据
     *
     * @param userId
     * @param dateString
     */
    fun loadDayData(userId: Long?, dateString: String) {
        val date = DateUtils.parseDate(dateString)
        // userId!! throws if the id is null. The date string is reduced to that day's zero
        // timestamp before the lookup.
        val wristDataModel = WristDataRepository.getLatestData(userId!!, DateUtils.getZeroTimeStamp(date))
        // If no record exists for the day, the view receives nothing.
        if (wristDataModel != null) {
            view.onWristData(wristDataModel)

            val peyDayDetailResult = WristSportParser.parse(wristDataModel);
            view.onWristDataList(peyDayDetailResult.peyDayDetail)
        }

    }

    /**
     * 取最大记录数(不小于 0)并向上取整到 100 的倍数
     */
    fun getRoundedMax(list: ArrayList<WristPeyDayDetailResult.WristPeyDayDetailData>): Float {
        var mx = 0
        list.forEachIndexed { _, item ->
            if (item.recordNum > mx) {
                mx = item.recordNum
            }
        }
        // Rounds up to the next multiple of 100: 250 gives 250 + 100 - 50 = 300, while 300 and an
        // empty list, which gives 0, stay unchanged. Negative counts never exceed the starting 0.
        val mxhundred = mx % 100
        if (mxhundred > 0) {
            mx += 100
            mx -= mxhundred
        }
        return mx.toFloat()
    }

}
