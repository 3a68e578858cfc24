/*
 * Axis formatter that returns an empty string for every value, so no axis labels appear.
 */
package app.chart.fragment

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

object GirthEmptyAxisFormatter : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String = ""
}
