/*
 * formatValue shortens values of 10000 and up to thousands with a K suffix; as an axis formatter
 * it returns empty labels.
 */
package app.wrist.chart

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import java.text.DecimalFormat

class ThousandsFormatter(mWeightMultiple: Float) : IAxisValueFormatter {

    private val decimalFormat = DecimalFormat("#")

    fun formatValue(value: Float, multi: Int): String {
        // The threshold tests value before multiplying: formatValue(12345f, 1) gives "12K", while
        // 9999f with multi 2 gives "19998".
        return if (value >= 10000) {
            decimalFormat.format(value * multi / 1000) + "K"
        } else (value * multi).toInt().toString()
    }

    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        return ""
    }
}
