/*
 * Turns a wrist model's day of sport records into a WristPeyDayDetailResult that holds one "sport"
 * entry per record, each stamped with an absolute time.
 */
package app.wrist.sport

import android.text.TextUtils
import app.util.date.DateUtils
import com.torravel.foreign.wrist.bean.WristDataModel
import com.torravel.foreign.wrist.bean.WristPeyDayDetailResult
import java.util.ArrayList
import java.util.Date

class WristSportParser {

    companion object {

        fun parse(wristData: WristDataModel): WristPeyDayDetailResult {
            val list = ArrayList<WristPeyDayDetailResult.WristPeyDayDetailData>()
            val dateMillis = wristData.dayTimeStamp
            // The leading and trailing ';' are removed by writing back to the passed model, so the
            // caller's dataString stays trimmed after the call. Only one separator is stripped at
            // each end.
            if (wristData.dataString.startsWith(";")) {
                wristData.dataString = wristData.dataString.substring(1)
            }
            if (wristData.dataString.endsWith(";")) {
                wristData.dataString = wristData.dataString.substring(0, wristData.dataString.length - 1)
            }
            // Entries are separated by ';', fields within an entry by ','
            val array = wristData.dataString.split(";")
            for (i in array.indices) {
                // Empty entries, such as those from ";;", are skipped.
                if (TextUtils.isEmpty(array[i])) continue
                val subArray = array[i].split(",")
                // First field is a minute offset from the day's timestamp
                val time = subArray[0].toInt() * 60 * 1000 + dateMillis
                val timeFormat = DateUtils.formatDateString(Date(time))
                // The third field becomes the entry's value and the second field is never read.
                // Entries with fewer than three fields, or with non-numeric first or third fields,
                // throw.
                val fixed = subArray[2].toInt()
                list.add(WristPeyDayDetailResult.WristPeyDayDetailData(fixed, "sport", timeFormat, ""))
            }
            return WristPeyDayDetailResult(list)
        }
    }

}
