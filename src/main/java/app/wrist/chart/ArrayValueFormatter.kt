/*
 * Labels a chart axis only at values found in the given array, printing them as whole numbers.
 */
package app.wrist.chart

import app.debug.log.Logger
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

class ArrayValueFormatter(private val yValueArray: Array<Float>) : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        Logger.logDebug("ChartYValueFormatter", "${value.toInt()}")
        // Matching is exact float equality: 60f in the array gives "60", while 60.5f gives a blank
        // label.
        return if (yValueArray.contains(value)) value.toInt().toString() else ""
    }
}
