/*
 * Maps a chart x value to a week label for the wrist data entry at that index. The first ten
 * characters of dataString are parsed as a date and compared with today. Dates within two weeks
 * get localized words. Older entries get a date or date range built from the dash-separated fields
 * of dataString, and a two-digit year is added once the entry is twelve or more months away.
 */
package app.chart.axis

import android.content.Context
import app.util.date.DateUtils
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.torravel.foreign.wrist.bean.WristDataModel
import cz.umax.uscale.R
import java.util.ArrayList
import java.util.Date

class WeekAxisFormatter(private val context: Context,
                        private val models: ArrayList<WristDataModel>) : IAxisValueFormatter {

    override fun getFormattedValue(v: Float, axis: AxisBase?): String {
        val all = models
        val value = v.toInt()
        if (value >= all.size || value < 0) return ""
        val data = all[value]
        val str = data.dataString
        val date = str.substring(0, 10)
        val daysBetween = DateUtils.daysBetween(DateUtils.parseDate(date), Date())
        // Gaps of 6 days or fewer, including negative ones, show "this week". Gaps of 7 to 13 days
        // show "last week".
        if (daysBetween <= 6) {
            return context.getString(R.string.thisWeek)
        }
        if (daysBetween in 7..13) {
            return context.getString(R.string.lastWeek)
        }
        var isThisYear = false
        if (Math.abs(DateUtils.monthsBetween(DateUtils.parseDate(date), Date())) < 12) {
            isThisYear = true
        }
        if (isThisYear) {
            val days = str.split("-")
            // More than three dash fields means dataString holds a start and an end date, so
            // yyyy-MM-dd-yyyy-MM-dd becomes MM/dd-MM/dd. Index 5 is read, so such a string needs
            // six fields.
            if (days.size > 3) {
                return days[1] + "/" + days[2] + "-" + days[4] + "/" + days[5]
            }
            return days[1] + "/" + days[2]
        }
        val days = str.split("-")
        if (days.size > 3) {
            // substring(2, 4) keeps the last two digits of a four-digit year, giving
            // yy-MM/dd-MM/dd.
            return days[0].substring(2, 4) + "-" + days[1] + "/" + days[2] + "-" + days[4] + "/" + days[5]
        }
        return days[0].substring(2, 4) + "-" + days[1] + "/" + days[2]
    }


}
