/*
 * Labels chart x values with a day description that DateUtils.formatDate builds from the entry's
 * dayTimeStamp and three localized words.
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

class RecentDateAxisFormatter(val context: Context,
                              private val models: ArrayList<WristDataModel>) : IAxisValueFormatter {

    /**
     * Built on first use because it needs string resources from the context. The order is today,
     * yesterday, then the day before.
     */
    private val labels by lazy {
        var beforeYesterday = context.getString(R.string.beforeYesterday)
        if (beforeYesterday.length >= 9) {
            // A word of nine or more characters keeps its first seven and gets "..." added, so an
            // eleven-character word becomes ten characters.
            beforeYesterday = beforeYesterday.replaceRange(7, beforeYesterday.length, "...")
        }
        arrayOf(context.getString(R.string.today), context.getString(R.string.yesterday), beforeYesterday)
    }

    override fun getFormattedValue(v: Float, axis: AxisBase?): String {
        val all = models
        val value = v.toInt()
        if (value >= all.size || value < 0) return ""
        val data = all[value]
        return DateUtils.formatDate(labels, Date(data.dayTimeStamp))
    }

}
