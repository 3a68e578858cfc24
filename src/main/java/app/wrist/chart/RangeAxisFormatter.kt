/*
 * Axis formatter built with a step size; it returns an empty label for every value.
 */
package app.wrist.chart

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import kotlin.math.ceil

class RangeAxisFormatter(private val step: Float) : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        val half = ceil(step / 2).toInt()

        return ""
    }

}
