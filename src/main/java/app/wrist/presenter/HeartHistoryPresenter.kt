/*
 * Turns a user's stored wristband records into a grouped heart-rate history for the view.
 * loadHistory fetches all records, and collectWeeklyData queries them again week by week.
 * cleanModels strips zero readings and sparse days, and addDayItems appends one header and one
 * entry per remaining day for each week. mergeDayStrings then fills in each header, and a final
 * pass puts today's entry or an empty placeholder at index 0 before the list reaches onHeartData.
 */
package app.wrist.presenter

import android.text.TextUtils
import app.ui.contract.HeartHistoryContract
import app.util.date.DateUtils
import app.wrist.callback.HeartDataListener
import app.wrist.repository.WristDataRepository
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.wrist.bean.WristDataModel
import com.torravel.foreign.wrist.bean.WristHistoryDataResult.BraceletHeartData
import java.util.ArrayList
import java.util.Date

class HeartHistoryPresenter(view: HeartDataListener) : BasePresenter<HeartDataListener>(view), HeartHistoryContract {


    // Drops heart readings whose value is "0" and removes models left with fewer than two readings
    private fun cleanModels(models: ArrayList<WristDataModel>) {
        val iterator = models.iterator()
        while (iterator.hasNext()) {
            val m = iterator.next()
            // heartRecord holds ";"-separated readings, each split on ","; the second field is the
            // value, and readings with fewer than two fields are kept unchanged.
            val heartRecordList = ArrayList(m.heartRecord.split(";"))
            val heartIter = heartRecordList.iterator()
            while (heartIter.hasNext()) {
                val b = heartIter.next()
                val parts = b.split(",")
                if (parts.size < 2) continue
                if (parts[1] == "0") heartIter.remove()
            }
            // The surviving readings are joined back with ";" and no trailing separator.
            m.heartRecord = ""
            heartRecordList.forEachIndexed { index, str: String ->
                if (index + 1 != heartRecordList.size) {
                    m.heartRecord += str + ";"
                } else {
                    m.heartRecord += str
                }
            }
            // A model with a single reading splits into one part, as an empty string does, so both
            // are dropped.
            if (TextUtils.isEmpty(m.heartRecord) || m.heartRecord.split(";").size < 2) {
                iterator.remove()
            }
        }
    }

    fun loadHistory(userId: Long) {
        val allData = WristDataRepository.getAllData(userId)

        val braceletHeartDatas = ArrayList<BraceletHeartData>()
        val modelList = allData as ArrayList<WristDataModel>

        // Headers and day entries are appended week by week, newest week first.
        collectWeeklyData(modelList, userId, braceletHeartDatas)

        // This must run after every week is collected, because each header's range is built from
        // the entries that follow it.
        mergeDayStrings(braceletHeartDatas)

        // Puts today's entry, or an empty placeholder, at the top of the list
        for (i in 1 until braceletHeartDatas.size) {
            val b = braceletHeartDatas[i]
            if (!b.isGroupStart) {
                val parse = DateUtils.stringToDate(b.dayString)
                if (DateUtils.compareDay(parse, Date()) == 0) {
                    braceletHeartDatas.add(0, b)
                    break
                } else if (!b.heartRecord.isEmpty()) {
                    braceletHeartDatas.add(0, BraceletHeartData(0, 0, 0, "", "", false, false))
                    break
                }
            }
        }

        view.onHeartData(braceletHeartDatas)
    }

    // Loads the data week by week, going back from the week of the first model to the last one
    private fun collectWeeklyData(
        modelList: ArrayList<WristDataModel>,
        userId: Long,
        braceletHeartDatas: ArrayList<BraceletHeartData>
    ) {
        // An empty modelList adds nothing, because first() and last() throw on an empty list. The
        // first model is taken as the newest and the last as the oldest.
        if (modelList.isEmpty()) return
        val firstItem = modelList.first()
        val lastItem = modelList.last()

        val firstDayTime = firstItem.dayTimeStamp
        val lastDayTime = lastItem.dayTimeStamp

        var firstDay = Date(firstDayTime)
        // Date.day counts Sunday as 0; mapping Sunday to 7 makes Monday 1. For a Wednesday (3),
        // the date steps back 2 days to Monday.
        val weekDay = if (firstDay.day == 0) 7 else firstDay.day
        var monday = DateUtils.getDifferDay(firstDay, -(weekDay - 1))
        // The first query runs from that Monday to the day after the newest record.
        val chunkStart = DateUtils.getDifferDay(firstDay, 1)

        val repo = WristDataRepository

        var weekChunk: ArrayList<WristDataModel> = repo.getDataInRange(userId, monday.time, chunkStart.time) as ArrayList<WristDataModel>
        cleanModels(weekChunk)
        addDayItems(weekChunk, braceletHeartDatas)

        var weekEnd = monday.time
        // Each pass steps back 7 days and queries from the new Monday up to the previous one. The
        // loop stops once weekEnd falls before the oldest record's day.
        while (weekEnd >= lastDayTime) {
            monday = DateUtils.getDifferDay(Date(weekEnd), -7)
            weekChunk = repo.getDataInRange(userId, monday.time, weekEnd) as ArrayList<WristDataModel>
            cleanModels(weekChunk)
            addDayItems(weekChunk, braceletHeartDatas)
            weekEnd = monday.time
        }
    }

    private fun addDayItems(
        models: List<WristDataModel>?,
        braceletHeartDatas: ArrayList<BraceletHeartData>
    ) {
        // A null or empty chunk adds nothing, not even a header, so weeks without data leave no
        // trace.
        if (models != null && models.isNotEmpty()) {
            models.forEachIndexed { index, it ->
                if (index == 0) {
                    val dateStr = DateUtils.dateToString(Date(it.dayTimeStamp))
                    braceletHeartDatas.add(
                        BraceletHeartData(
                            0, 0, 0, "", dateStr, true, false
                        )
                    )
                }

                val b = BraceletHeartData(
                    it.curHeartRate,
                    it.aveHeartRate,
                    it.restHeartRate,
                    it.heartRecord,
                    DateUtils.dateToString(Date(it.dayTimeStamp)),
                    false,
                    index == models.size - 1
                )
                braceletHeartDatas.add(b)
            }
        }
    }

    // Walks the list backwards and gives each group header its day range and the group's heart records
    private fun mergeDayStrings(braceletHeartDatas: ArrayList<BraceletHeartData>) {
        var temp = ""
        var tempS = ""
        // Walking backwards, the first entry met in a group is its last one. Its date becomes the
        // end of the range, so a header dated "A" over entries A to C becomes "A-C".
        for (i in braceletHeartDatas.size - 1 downTo 0) {
            val b = braceletHeartDatas[i]
            if (!b.isGroupStart) {
                if (temp == "") {
                    temp = b.dayString
                }
                tempS += if (tempS.isEmpty()) b.heartRecord else ";" + b.heartRecord
            } else {
                b.dayString = b.dayString + "-" + temp
                // Records are appended last-to-first, joined by ";" as within a model.
                b.heartRecord += tempS
                tempS = ""
                temp = ""
            }
        }
    }
}
