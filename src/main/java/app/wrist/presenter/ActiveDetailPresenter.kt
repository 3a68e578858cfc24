/*
 * Builds the wristband activity screen for a user from stored daily records, which are read with
 * the newest record at index 0. The first slot holds today's parsed detail, or an empty detail if
 * the newest record is not today. After it come weekly groups: collectRange walks back one week at
 * a time, querying each range and dropping zero-step days. appendRecords adds a group-start header
 * plus one entry per day, and mergeDays then rewrites each header into a step total and a date
 * span.
 */
package app.wrist.presenter

import app.ui.contract.ActiveDetailContract
import app.util.date.DateUtils
import app.wrist.callback.ObjectListListener
import app.wrist.repository.WristDataRepository
import app.wrist.sport.WristSportParser
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.wrist.bean.WristDataModel
import com.torravel.foreign.wrist.bean.WristHistoryDataResult
import com.torravel.foreign.wrist.bean.WristPeyDayDetailResult
import com.torravel.foreign.wrist.ui.activity.BraceletActiveDetailActivity
import java.util.Date

class ActiveDetailPresenter(view: ObjectListListener) : BasePresenter<ObjectListListener>(view), ActiveDetailContract {
    /**
     * Removes every zero-step record in place; an empty list is left untouched.
     */
    private fun removeEmptyItems(wristDataList: ArrayList<WristDataModel>) {
        if (wristDataList.isNotEmpty()) {
            val iterator = wristDataList.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item.stepNum == 0) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * 加载当天详细和各周运动数据
     *
     * @param userId
     */
    fun loadActiveDetail(userId: Long) {
        val dataBaseSourceList = WristDataRepository.getAllData(userId)

        // With no stored records the view is never called.
        if (dataBaseSourceList.isNotEmpty()) {
            //构造展示列表
            val objectList = ArrayList<Any>()

            //日详细
            val lastTimeStamp = dataBaseSourceList[0].dayTimeStamp
            val todayTimeStamp = DateUtils.getZeroTimeStamp(Date())
            // A missing zero timestamp counts like a different day, so the first slot is always a
            // day result, empty when the newest record is not today.
            if (todayTimeStamp == null || lastTimeStamp != todayTimeStamp) {
                val data = ArrayList<WristPeyDayDetailResult.WristPeyDayDetailData>()
                objectList.add(WristPeyDayDetailResult(data))
            } else {
                objectList.add(WristSportParser.parse(dataBaseSourceList[0]))
            }

            //子控件数据
            objectList.addAll(buildSportData(dataBaseSourceList, userId))
            // The view receives the day detail first, followed by the weekly entries in collection
            // order.
            view.onObjectList(objectList)
        }
    }

    /**
     * 设置控件数据(没有计算周)
     */
    private fun buildSportData(dataBaseSourceList: List<WristDataModel>, userId: Long): ArrayList<WristHistoryDataResult.BraceletSportData> {
        // Builds the week list in three steps: collect headers and days, total each header, then
        // filter headers. The steps must run in this order because the filter reads the dayString
        // that mergeDays has lengthened.
        val list = ArrayList<WristHistoryDataResult.BraceletSportData>()
        collectRange(dataBaseSourceList as ArrayList<WristDataModel>, userId, list)

        // 需要更新所有数据的步数 每周步数和 放在数组首个元素中
        mergeDays(list)

        //移除周的显示
        val iterator = list.iterator()
        while (iterator.hasNext() ?: false) {
            val item = iterator.next()
            // Drops only headers that still have at most four '-' parts. If dateToString gave
            // dates such as 2020-01-05, a merged header has six parts and is kept.
            if (item.isGroupStart && item.dayString.split("-").size <= 4) {
                iterator.remove()
            }
        }


        return list
    }

    /**
     * Walks the list from the end, summing the steps of day entries and remembering the first one
     * met, which is the group's last entry. On reaching a header, it overwrites the header's
     * copied steps with the sum and appends that date, then resets both values. Example: header A,
     * days of 100 and 200 steps with the last dated B gives stepNum 300 and dayString "A-B".
     */
    private fun mergeDays(list: ArrayList<WristHistoryDataResult.BraceletSportData>) {
        var stepCount = 0
        var frontDate = ""
        for (i in (list.size - 1) downTo 0) {
            val item = list[i]
            if (!item.isGroupStart) {
                stepCount += item.stepNum.toInt()
                if (frontDate == "") {
                    frontDate = item.dayString
                }
            } else {
                item.stepNum = stepCount.toLong()
                item.dayString = item.dayString + "-" + frontDate
                stepCount = 0
                frontDate = ""
            }
        }
    }

    /**
     * Uses the newest record as the end point and the oldest as the stop bound. It queries the
     * current week first, then earlier seven-day ranges, and appends each non-empty range to list.
     */
    private fun collectRange(dataBaseSourceList: ArrayList<WristDataModel>, userId: Long, list: ArrayList<WristHistoryDataResult.BraceletSportData>) {
        val lastTimeStamp = dataBaseSourceList.first().dayTimeStamp
        var firstTimeStamp = dataBaseSourceList.last().dayTimeStamp

        // For this user with at least two records, the penultimate record's day becomes the stop
        // bound instead of the last.
        if (userId == 528817L && dataBaseSourceList.size >= 2) {//此用户取倒数第二条记录的时间
            firstTimeStamp = dataBaseSourceList[dataBaseSourceList.size - 2].dayTimeStamp
        }

        // Date.day is the weekday, where 0 is Sunday.
        val lastWeekDay = Date(lastTimeStamp).day

        // Sunday is mapped to 7, and because .minus binds before the unary minus the offset is 1 -
        // weekday. Wednesday gives -2, Monday gives 0 and Sunday gives -6, so the range starts at
        // that week's Monday when the offset is counted in days.
        val lastNearSunDate = DateUtils.getDifferDay(Date(lastTimeStamp), -(if (lastWeekDay == 0) 7 else lastWeekDay).minus(1))
        // The upper bound is one day after the newest record, so the newest day falls inside the
        // first range.
        val nextMonDate = DateUtils.getDifferDay(Date(lastTimeStamp), 1)

        // 得到最后一个周 为每周限制  reserve:逆序的数据 first is today
        var tmpDataBaseSourceList = WristDataRepository.getDataInRange(userId,
                lastNearSunDate.time, nextMonDate.time) as ArrayList<WristDataModel>

        //去除空值
        removeEmptyItems(tmpDataBaseSourceList)

        //生成最近周数据
        appendRecords(tmpDataBaseSourceList, list)

        //生成历史周数据
        var currentWeekSun = lastNearSunDate
        // The loop steps back seven days at a time while the range start is not earlier than the
        // stop bound. Its last query is the range that reaches back past the oldest record.
        while (currentWeekSun.time >= firstTimeStamp) {
            //reserve:逆序的数据 first is today
            val weekEndTime = currentWeekSun.time
            currentWeekSun = DateUtils.getDifferDay(currentWeekSun, -7)

            tmpDataBaseSourceList = WristDataRepository.getDataInRange(userId,
                    currentWeekSun.time, weekEndTime) as ArrayList<WristDataModel>

            //去除空值
            removeEmptyItems(tmpDataBaseSourceList)

            //生成历史周数据
            appendRecords(tmpDataBaseSourceList, list)
        }
    }

    /**
     * A null or empty range adds nothing, so weeks without steps get no header. Otherwise the
     * first record is added twice: once as the header, whose fifth argument is true, and once as a
     * day. The final flag is true only on the range's last day.
     */
    private fun appendRecords(tmpDataBaseSourceList: List<WristDataModel>?, list: ArrayList<WristHistoryDataResult.BraceletSportData>) {
        if (tmpDataBaseSourceList != null && tmpDataBaseSourceList.isNotEmpty()) {
            //生成历史周数据
            val size = tmpDataBaseSourceList.size
            for (i in 0..(size - 1)) {
                val dataModel = tmpDataBaseSourceList[i]
                if (i == 0) {// first is week start
                    list.add(WristHistoryDataResult.BraceletSportData(
                            dataModel.stepNum.toLong(), dataModel.distance.toFloat(), dataModel.calorie,
                            DateUtils.dateToString(Date(dataModel.dayTimeStamp)), true, false)
                    )
                }

                list.add(WristHistoryDataResult.BraceletSportData(
                        dataModel.stepNum.toLong(), dataModel.distance.toFloat(), dataModel.calorie,
                        DateUtils.dateToString(Date(dataModel.dayTimeStamp)), false, i == (size - 1))
                )
            }
        }
    }

    /**
     * Opens BraceletActiveDetailActivity for the tapped entry through the view's host context.
     */
    fun openDetail(data: WristHistoryDataResult.BraceletSportData) {
        view.getHostContext().startActivity(
                BraceletActiveDetailActivity.newIntent(view.getHostContext(), data)
        )
    }
}
