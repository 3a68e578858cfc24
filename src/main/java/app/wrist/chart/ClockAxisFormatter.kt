/*
 * Gives axis labels at three positions only and leaves every other value blank.
 */
package app.wrist.chart

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

class ClockAxisFormatter : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        // Truncation means any value from 4f up to just below 5f still gets the "00:00" label.
        val v: Int = value.toInt()
        return when (v) {
            92 -> "23:59"
            48 -> "12:00"
            4 -> "00:00"
            else -> {
                ""
            }
        }
    }
}
