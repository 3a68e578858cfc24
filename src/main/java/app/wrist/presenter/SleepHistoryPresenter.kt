/*
 * Builds the sleep history list for the SleepListListener view. loadSleepHistory reads every
 * stored record for the user, and appendWeeklyData fetches records from the repository one week at
 * a time. Each week is filtered and turned into a header row plus one row per record.
 * mergeDayStrings then folds each group's date range and daily totals into its header. A summary
 * row for the first record that has any sleep is inserted at index 0 after merging, and the list
 * goes to view.onSleepDataList in one synchronous pass.
 */
package app.wrist.presenter

import app.util.date.DateUtils
import app.ui.contract.SleepHistoryContract
import app.wrist.callback.SleepListListener
import app.wrist.repository.WristDataRepository
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.wrist.bean.WristDataModel
import com.torravel.foreign.wrist.bean.WristHistoryDataResult.BraceletSleepData
import java.util.Date

class SleepHistoryPresenter(view: SleepListListener) : BasePresenter<SleepListListener>(view), SleepHistoryContract {

    /**
     * Removes in place every record whose deep, light and awake times are all zero, and every
     * record whose dayTimeStamp is later than what getZeroTimeStamp returns for the current date,
     * so such days never reach the list.
     */
    private fun filterValidModels(list: ArrayList<WristDataModel>) {
        list.removeAll {
            it.deepSleepTime == 0 && it.lightSleepTime == 0 && it.soberTime == 0 ||
                    it.dayTimeStamp > DateUtils.getZeroTimeStamp(Date())
        }
    }

    fun loadSleepHistory(userId: Long, currentDate: Date) {
        val wristDataList = WristDataRepository.getAllData(userId) as ArrayList<WristDataModel>
        var model = WristDataModel()
        // If no record has any sleep time, model stays a fresh WristDataModel() and its default
        // values fill the summary row.
        for (m in wristDataList) {
            if (m.deepSleepTime != 0 || m.lightSleepTime != 0 || m.soberTime != 0) {
                model = m
                break
            }
        }

        val sleepDataList = buildSleepList(wristDataList, userId)

        // This row is inserted after buildSleepList has already run mergeDayStrings, so its
        // dayString and sleepTimeStr are never extended with a range or totals.
        sleepDataList.add(
            0, BraceletSleepData(
                model.sleepStartTime,
                model.sleepEndTime,
                model.sleepRecord,
                "",
                model.sleepTime,
                model.deepSleepTime.toLong(),
                model.lightSleepTime.toLong(),
                model.soberTime.toLong(),
                DateUtils.dateToString(Date(model.dayTimeStamp)),
                true,
                false
            )
        )

        view.onSleepDataList(sleepDataList)
    }

    private fun buildSleepList(
        wristDataList: ArrayList<WristDataModel>,
        userId: Long
    ): ArrayList<BraceletSleepData> {
        val sleepDataList = ArrayList<BraceletSleepData>()
        // The order matters: mergeDayStrings scans the finished list from the end, so every group
        // must already be appended before it runs.
        appendWeeklyData(wristDataList, userId, sleepDataList)
        mergeDayStrings(sleepDataList)
        return sleepDataList
    }

    private fun appendWeeklyData(
        wristDataList: ArrayList<WristDataModel>,
        userId: Long,
        sleepDataList: ArrayList<BraceletSleepData>
    ) {
        // An empty wristDataList adds nothing; first() and last() throw on an empty list.
        if (wristDataList.isEmpty()) return
        val firstTimeStamp = wristDataList.first().dayTimeStamp
        var lastTimeStamp = wristDataList.last().dayTimeStamp
        // For this one userId, when there are at least two records, the loop bound uses the
        // second-to-last record's day instead of the last record's day.
        if (userId == 528817L && wristDataList.size >= 2) {
            lastTimeStamp = wristDataList[wristDataList.size - 2].dayTimeStamp
        }

        // Date.day gives 0 for Sunday through 6 for Saturday, and mapping Sunday to 7 makes the
        // week start on Monday. For example, a Wednesday (3) moves back 2 days and a Sunday (7)
        // moves back 6 days.
        val firstDayOfWeek = Date(firstTimeStamp).day.let { if (it == 0) 7 else it }
        val weekStartDate = DateUtils.getDifferDay(Date(firstTimeStamp), -firstDayOfWeek + 1)
        val nextDayDate = DateUtils.getDifferDay(Date(firstTimeStamp), 1)

        // The first query runs from that Monday up to one day after the first record's day.
        val firstWeekData = WristDataRepository
            .getDataInRange(userId, weekStartDate.time, nextDayDate.time) as ArrayList<WristDataModel>
        filterValidModels(firstWeekData)
        appendDayData(firstWeekData, sleepDataList)

        var endTimestamp = weekStartDate.time
        // Each pass queries the seven days before endTimestamp, then moves endTimestamp back by
        // seven days. Weeks are therefore appended newest first until endTimestamp falls below
        // lastTimeStamp.
        while (endTimestamp >= lastTimeStamp) {
            val startTimestamp = DateUtils.getDifferDay(Date(endTimestamp), -7).time
            val weekData =
                WristDataRepository.getDataInRange(userId, startTimestamp, endTimestamp) as ArrayList<WristDataModel>
            filterValidModels(weekData)
            appendDayData(weekData, sleepDataList)
            endTimestamp = startTimestamp
        }
    }

    private fun appendDayData(
        dayList: List<WristDataModel>?,
        sleepDataList: ArrayList<BraceletSleepData>
    ) {
        // Each non-empty list becomes one group: a header row built from the first record with the
        // first flag true, then a row for every record, with the last flag set only on the final
        // row. Null or empty lists add nothing.
        if (dayList != null && dayList.isNotEmpty()) {
            for (k in dayList.indices) {
                if (k == 0) {
                    val m: WristDataModel = dayList[k]
                    sleepDataList.add(
                        BraceletSleepData(
                            m.sleepStartTime, m.sleepEndTime, m.sleepRecord, "",
                            m.sleepTime, m.deepSleepTime.toLong(),
                            m.lightSleepTime.toLong(), m.soberTime.toLong(), DateUtils.dateToString(Date(m.dayTimeStamp)),
                            true, false
                        )
                    )
                }
                val m: WristDataModel = dayList[k]
                sleepDataList.add(
                    BraceletSleepData(
                        m.sleepStartTime,
                        m.sleepEndTime,
                        m.sleepRecord,
                        "",
                        m.sleepTime,
                        m.deepSleepTime.toLong(),
                        m.lightSleepTime.toLong(),
                        m.soberTime.toLong(),
                        DateUtils.dateToString(Date(m.dayTimeStamp)),
                        false,
                        k == dayList.size - 1
                    )
                )
            }
        }
    }

    // Walks backwards so each group header gets the group's date range and the per-day totals
    private fun mergeDayStrings(sleepDataList: ArrayList<BraceletSleepData>) {
        // startDay and kbSleep collect data for the group currently being scanned and are cleared
        // at each header.
        var startDay = ""
        var kbSleep = ""
        var i = sleepDataList.size - 1
        while (i >= 0) {
            val data = sleepDataList[i]
            // Scanning from the end, the first non-header row met is its group's last day, so
            // startDay holds the group's final date. kbSleep collects each day's deep+light+awake
            // total in reverse order: rows totalling 300 then 420 give "420,300,".
            if (!data.isGroupStart) {
                if ("" == startDay) {
                    startDay = data.dayString
                }
                kbSleep = "$kbSleep${(data.deepSleepTime + data.lightSleepTime + data.soberTime)},"
            } else {
                // At the header, its own first-day string becomes "first-last" and its
                // sleepTimeStr gains the totals, then both accumulators reset for the group above.
                data.dayString = "${data.dayString}-$startDay"
                data.sleepTimeStr = "${data.sleepTimeStr}$kbSleep"
                startDay = ""
                kbSleep = ""
            }
            i--
        }
    }
}
