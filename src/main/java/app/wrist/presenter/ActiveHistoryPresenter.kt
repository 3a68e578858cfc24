/*
 * Serves the activity history screen. loadRecords reads all of a user's records, removes zero-step
 * days, reverses them and passes them to the view. groupWeekly and groupDaily fold an ordered
 * record list into summary records, starting a new summary whenever a DateUtils difference exceeds
 * the allowed gap. They merge otherwise through mergeInto, which adds up distance, calories and
 * steps and extends the summary's date span. The summaries are new objects, so the input records
 * are not modified.
 */
package app.wrist.presenter

import app.ui.contract.ActiveHistoryContract
import app.util.date.DateUtils
import app.wrist.callback.WristDataListListener
import app.wrist.repository.WristDataRepository
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.wrist.bean.WristDataModel
import java.util.Date

class ActiveHistoryPresenter(view: WristDataListListener) : BasePresenter<WristDataListListener>(view), ActiveHistoryContract {
    /**
     * 加载运动记录
     *
     * @param userId
     */
    fun loadRecords(userId: Long) {
        //reserve:逆序的数据
        val dataBaseSourceList = WristDataRepository.getAllData(userId) as ArrayList<WristDataModel>

        //去除空值
        val iterator = dataBaseSourceList.iterator()
        // Zero-step days are removed before the reversal, so the view never receives them.
        while (iterator.hasNext() ?: false) {
            if (iterator.next().stepNum == 0) {
                iterator.remove()
            }
        }
        //reverse order
        dataBaseSourceList.reverse()


        view.onWristDataList(dataBaseSourceList)
    }


    /**
     * 按周聚合历史数据
     *
     * @param dataBaseSourceList
     * */
    fun groupWeekly(dataBaseSourceList: ArrayList<WristDataModel>): ArrayList<WristDataModel> {
        val weekSumList = ArrayList<WristDataModel>()

        // The first call passes the current time as frontDate, so records in the first group are
        // also checked against now.
        groupWeeklyRecursive(dataBaseSourceList, weekSumList, 0, Date())
        return weekSumList
    }

    /*
    * 按周统计 递归
    * */
    private fun groupWeeklyRecursive(dataBaseSourceList: ArrayList<WristDataModel>, weekSumList: ArrayList<WristDataModel>, cuIdx: Int, frontDate: Date) {
        // Each call rescans from index 0 but acts only from cuIdx on. At cuIdx it opens a new
        // summary, and each later record either merges into it or starts the next group through
        // recursion followed by a break. Every record is therefore handled once, and the recursion
        // depth equals the number of groups.
        val size = dataBaseSourceList.size
        for (i in 0..(size - 1)) {
            val currentRecord = dataBaseSourceList[i]
            val currentWeekDay = Date(currentRecord.dayTimeStamp)

            when {
                // A new WristDataModel is created so that later merges never change the source
                // record.
                i == cuIdx -> {
                    weekSumList.add(WristDataModel(0, 0,
                            currentRecord.dayTimeStamp,
                            currentRecord.distance,
                            currentRecord.calorie,
                            currentRecord.stepNum,
                            0,
                            DateUtils.dateToString(currentWeekDay)
                    ))
                }
                i > cuIdx -> {
                    val last = Date(weekSumList.last().dayTimeStamp)
                    val current = Date(currentRecord.dayTimeStamp)
                    // The first test compares the record with the summary's stored timestamp,
                    // which stays at its opening record's day.
                    if (kotlin.math.abs(DateUtils.weekDiff(last, current)) > 6) {
                        groupWeeklyRecursive(dataBaseSourceList, weekSumList, i, current)
                        break
                    } else {
                        // The second test compares against frontDate, which is the group's first
                        // date, or now at the top level.
                        val weekDiff = kotlin.math.abs(DateUtils.weekDiff(current, frontDate))
                        if (weekDiff > 6) {
                            groupWeeklyRecursive(dataBaseSourceList, weekSumList, i, current)
                            break
                        }else{
                            if (weekDiff <= 6) {
                                mergeInto(weekSumList, currentRecord)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 按日聚合历史数据
     *
     * @param dataBaseSourceList
     * */
    fun groupDaily(dataBaseSourceList: ArrayList<WristDataModel>): ArrayList<WristDataModel> {
        val weekSumList = ArrayList<WristDataModel>()

        // Works the same way as groupWeekly, but any nonzero day difference starts a new summary,
        // so only records on the same day are merged.
        groupDailyRecursive(dataBaseSourceList, weekSumList, 0, Date())

        return weekSumList
    }

    /**
     * 按日统计 递归
     * */
    private fun groupDailyRecursive(dataBaseSourceList: ArrayList<WristDataModel>, weekSumList: ArrayList<WristDataModel>, cuIdx: Int, frontDate: Date) {
        val size = dataBaseSourceList.size
        for (i in 0..(size - 1)) {
            val currentRecord = dataBaseSourceList[i]
            val currentWeekDay = Date(currentRecord.dayTimeStamp)

            when {
                i == cuIdx -> {
                    weekSumList.add(WristDataModel(0, 0,
                            currentRecord.dayTimeStamp,
                            currentRecord.distance,
                            currentRecord.calorie,
                            currentRecord.stepNum,
                            0,
                            DateUtils.dateToString(currentWeekDay)
                    ))
                }
                i > cuIdx -> {
                    val last = Date(weekSumList.last().dayTimeStamp)
                    val current = Date(currentRecord.dayTimeStamp)
                    // A difference of zero days in either direction means the record belongs to
                    // the same summary.
                    if (kotlin.math.abs(DateUtils.dayDiff(last, current)) != 0) {
                        groupDailyRecursive(dataBaseSourceList, weekSumList, i, current)
                        break
                    } else {
                        val dayDiff = kotlin.math.abs(DateUtils.dayDiff(current, frontDate))
                        if (dayDiff != 0) {
                            groupDailyRecursive(dataBaseSourceList, weekSumList, i, current)
                            break
                        }else{
                            mergeInto(weekSumList, currentRecord)
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the record's distance, calories and steps to the last summary, then extends that
     * summary's date span to the record's date.
     */
    private fun mergeInto(weekSumList: ArrayList<WristDataModel>, currentRecord: WristDataModel) {
        val last = weekSumList.last()
        last.distance = last.distance + currentRecord.distance
        last.calorie = last.calorie + currentRecord.calorie
        last.stepNum = last.stepNum + currentRecord.stepNum
        //set last dayString
        val lastRangeString = last.dayString.split("-")
        val range = DateUtils.dateToString(Date(currentRecord.dayTimeStamp))
        // More than three '-' parts means a span is already present. With ten-character dates,
        // "2020-01-01-2020-01-03" becomes "2020-01-01-2020-01-05", because characters 11 to 20 are
        // replaced. replaceRange needs the string to be at least 21 characters long.
        if (lastRangeString.size > 3) {
            val lastTimeSpace = last.dayString
            val replaceRange = lastTimeSpace.replaceRange(11, 21, range)
            last.dayString = replaceRange.toString()
        } else {
            // A single date becomes a span, for example "2020-01-01" becomes
            // "2020-01-01-2020-01-03".
            last.dayString = last.dayString + "-" + range
        }
        weekSumList[weekSumList.lastIndex] = last
    }
}
