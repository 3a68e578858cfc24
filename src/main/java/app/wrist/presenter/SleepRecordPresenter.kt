/*
 * Prepares wrist sleep records for the record view. refreshRecords loads a user's records, drops
 * days with no sleep, reverses the list and hands it to view.onWristDataBatch. groupByWeek and
 * groupByDay each return new aggregate rows: every row starts as a fresh WristDataModel copied
 * from one record, and later records in the same week or day are summed into it. Both grouping
 * walks recurse once per new group, passing the opening record's index and date, and return right
 * after the recursive call so the outer loop stops.
 */
package app.wrist.presenter

import app.util.date.DateUtils
import app.ui.contract.SleepRecordContract
import app.wrist.callback.WristDataBatchListener
import app.wrist.repository.WristDataRepository
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.wrist.bean.WristDataModel
import java.util.Date

class SleepRecordPresenter(view: WristDataBatchListener) : BasePresenter<WristDataBatchListener>(view), SleepRecordContract {

    fun refreshRecords(userId: Long) {
        val dataBaseSourceList = WristDataRepository.getAllData(userId) as ArrayList<WristDataModel>
        val iterator = dataBaseSourceList.iterator()
        while (iterator.hasNext()) {
            val model = iterator.next()
            // count is reset to 0 on every record, including records that are removed just below.
            model.count = 0
            if (model.deepSleepTime == 0 && model.lightSleepTime == 0 && model.soberTime == 0) {
                iterator.remove()
            }
        }
        // The order is reversed only after filtering, and the grouping methods walk whatever order
        // they are given.
        dataBaseSourceList.reverse()
        view.onWristDataBatch(dataBaseSourceList)
    }

    fun groupByWeek(dataBaseSourceList: ArrayList<WristDataModel>): ArrayList<WristDataModel> {
        val newDataBaseSourceList: ArrayList<WristDataModel> = arrayListOf()
        val currentDate = Date()

        // The walk starts at index 0 with now as the reference date. An empty input returns an
        // empty list.
        groupWeekFrom(dataBaseSourceList, newDataBaseSourceList, 0, currentDate)

        return newDataBaseSourceList
    }

    private fun groupWeekFrom(
        src: ArrayList<WristDataModel>,
        newList: ArrayList<WristDataModel>,
        index: Int,
        currentDate: Date
    ) {
        for (i in src.indices) {
            val m = src[i]
            // The record at index opens a group. The new WristDataModel copies its day, date
            // string and sleep fields, so later sums never change the source records.
            if (i == index) {
                val dateToString = DateUtils.dateToString(Date(m.dayTimeStamp))
                newList.add(
                    WristDataModel(
                        0, 0, m.dayTimeStamp, 0, 0, 0, 0, dateToString,
                        m.sleepStartTime, m.sleepEndTime, m.deepSleepTime, m.lightSleepTime, m.soberTime, m.sleepRecord
                    )
                )
            }

            if (i > index) {
                val startDate = Date(newList.last().dayTimeStamp)
                val endDate = Date(m.dayTimeStamp)
                // The interval is measured from the group's opening day, because merging never
                // changes dayTimeStamp. A record more than 6 days away starts a new group at i.
                val interval = Math.abs(DateUtils.daysBetween(startDate, endDate))
                if (interval > 6) {
                    groupWeekFrom(src, newList, i, endDate)
                    return
                }

                // currentDate is now on the first call and the opening record's date on each
                // recursive call. A record within 6 days of it has its times added into the group.
                val differ = DateUtils.daysBetween(endDate, currentDate)
                if (Math.abs(differ) <= 6) {
                    newList.last().apply {
                        sleepStartTime += m.sleepStartTime
                        sleepEndTime += m.sleepEndTime
                        deepSleepTime += m.deepSleepTime
                        lightSleepTime += m.lightSleepTime
                        soberTime += m.soberTime

                        val list = dayString.split("-")
                        val end = DateUtils.dateToString(Date(m.dayTimeStamp))

                        // A dayString with more than three "-"-separated parts already holds an
                        // end date, so characters 11 up to 21 are replaced by the new end.
                        // Otherwise "-end" is appended.
                        dayString = if (list.size > 3) {
                            dayString.replaceRange(11, 21, end)
                        } else {
                            "$dayString-$end"
                        }
                        // count grows by one for each record merged after the opening one.
                        count += 1

                        newList[newList.lastIndex] = this
                    }
                }

                // A record more than 6 days from currentDate opens a new group, even if it is
                // within 6 days of the group's first day.
                if (Math.abs(differ) > 6) {
                    groupWeekFrom(src, newList, i, endDate)
                    return
                }
            }
        }
    }

    fun groupByDay(dataBaseSourceList: ArrayList<WristDataModel>): ArrayList<WristDataModel> {
        val newDataBaseSourceList: ArrayList<WristDataModel> = arrayListOf()
        val currentDate = Date()

        groupDayFrom(dataBaseSourceList, newDataBaseSourceList, 0, currentDate)

        return newDataBaseSourceList
    }

    private fun groupDayFrom(
        src: ArrayList<WristDataModel>,
        newList: ArrayList<WristDataModel>,
        index: Int,
        currentDate: Date
    ) {
        for (i in src.indices) {
            val m = src[i]
            // On a restart with index above 0, the opening record is merged into the last row if
            // it falls on the same day; otherwise it starts a new row.
            if (i == index) {
                if (index == 0) {
                    val dateToString = DateUtils.dateToString(Date(m.dayTimeStamp))
                    newList.add(
                        WristDataModel(
                            0, 0, m.dayTimeStamp, 0, 0, 0, 0, dateToString,
                            m.sleepStartTime, m.sleepEndTime, m.deepSleepTime, m.lightSleepTime, m.soberTime, m.sleepRecord
                        )
                    )
                } else {
                    val interval = Math.abs(DateUtils.daysApart(Date(m.dayTimeStamp), Date(newList.last().dayTimeStamp)))
                    if (interval == 0) {
                        mergeIntoLast(newList, m)
                    } else {
                        val dateToString = DateUtils.dateToString(Date(m.dayTimeStamp))
                        newList.add(
                            WristDataModel(
                                0, 0, m.dayTimeStamp, 0, 0, 0, 0, dateToString,
                                m.sleepStartTime, m.sleepEndTime, m.deepSleepTime, m.lightSleepTime, m.soberTime, m.sleepRecord
                            )
                        )
                    }
                }
            }

            if (i > index) {
                val startDate = Date(newList.last().dayTimeStamp)
                val endDate = Date(m.dayTimeStamp)
                val interval = Math.abs(DateUtils.daysApart(startDate, endDate))
                // A record on a different day from the last row restarts the walk at i, where the
                // branch above adds it as a new row.
                if (interval != 0) {
                    groupDayFrom(src, newList, i, endDate)
                    return
                }

                // At the top level currentDate is now, so a same-day record that is not today
                // restarts at i and is then merged by the i == index branch. In recursive calls
                // currentDate is the opening record's date, so later same-day records merge here
                // directly.
                val differ = DateUtils.daysApart(endDate, currentDate)
                if (Math.abs(differ) != 0) {
                    groupDayFrom(src, newList, i, endDate)
                    return
                } else {
                    mergeIntoLast(newList, m)
                }
            }
        }
    }

    /**
     * Shared by both branches of groupDayFrom. It sums the five time fields of m into the last
     * row, extends its dayString by the same rule as groupWeekFrom, and counts the merge.
     */
    private fun mergeIntoLast(newList: ArrayList<WristDataModel>, m: WristDataModel) {
        newList.last().apply {
            sleepStartTime += m.sleepStartTime
            sleepEndTime += m.sleepEndTime
            deepSleepTime += m.deepSleepTime
            lightSleepTime += m.lightSleepTime
            soberTime += m.soberTime

            val list = dayString.split("-")
            val end = DateUtils.dateToString(Date(m.dayTimeStamp))

            dayString = if (list.size > 3) {
                dayString.replaceRange(11, 21, end)
            } else {
                "$dayString-$end"
            }
            count += 1

            newList[newList.lastIndex] = this
        }
    }
}
