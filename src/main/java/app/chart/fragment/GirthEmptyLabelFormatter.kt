/*
 * Axis value formatter that renders every value as an empty string, leaving the axis without
 * labels.
 */
package app.chart.fragment

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

object GirthEmptyLabelFormatter : IAxisValueFormatter{
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        return ""
    }
}
