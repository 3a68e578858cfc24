/*
 * Turns a chart x value into a month label by using it as an index into the given wrist data list
 * and parsing the date at the front of that entry's dataString. The result depends on how many
 * months separate that date from now. The current month gets a localized "this month" string.
 * Other months less than twelve months away get a month name. Older months also get the year field
 * as a prefix.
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

class MonthAxisFormatter(private val context: Context,
                         private val models: ArrayList<WristDataModel>) : IAxisValueFormatter {

    override fun getFormattedValue(v: Float, axis: AxisBase?): String {
        val all = models
        val value = v.toInt()
        // v is truncated by toInt, so 2.7 reads entry 2; indexes outside the list give an empty
        // label.
        if (value >= all.size || value < 0) return ""
        val data = all[value]
        // The first ten characters are taken as the date, so dataString must be at least that
        // long.
        val date = data.dataString.substring(0, 10)
        val thisMonth = DateUtils.parseDate(date)

        val month = DateUtils.monthField(thisMonth, 2)
        var monthStr: String? = DateUtils.monthNames(DateUtils.monthSequence(2, 1))[month]
        // The absolute value makes months ahead of today count the same as months behind.
        val monthsBetween = Math.abs(DateUtils.monthsBetween(thisMonth, Date()))
        var isThisYear = false
        if (monthsBetween < 12) {
            isThisYear = true
        }
        if (isThisYear) {
            if (monthsBetween <= 0) {
                monthStr = context.getString(R.string.thisMonth)
            } else {
                val mArray = data.dataString.split("-")
                val monthstr = if (monthStr == null) {
                    "${mArray[1]}$monthStr"
                } else {
                    monthStr
                }
                return monthstr
            }
        } else {
            val mArray = data.dataString.split("-")
            val monthstr = if (monthStr == null) {
                "${mArray[1]}$monthStr"
            } else {
                monthStr
            }
            // For a dataString shaped yyyy-MM-..., the result is the yyyy field, a dash and the
            // month name.
            return "${mArray[0]}-$monthstr"
        }
        return monthStr
    }

}
