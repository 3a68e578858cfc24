/*
 * Gives axis labels at three positions only and leaves every other value blank.
 */
package app.wrist.chart

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

class DayMinuteFormatter : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        // Truncation means any value from 720f up to just below 721f still gets the "12:00" label.
        val v: Int = value.toInt()
        return when (v) {
            1420 -> "23:59"
            720 -> "12:00"
            20 -> "00:00"
            else -> {
                ""
            }
        }
    }
}
