/*
 * Shows, above a tapped bar, the label and value stored at the bar's x index in the lists the
 * chart was built from.
 */
package app.wrist.chart

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import cz.umax.uscale.R

/** The marker over a tapped bar of the day chart: the bar's time slot and its value. */
class SleepMarkerView(context: Context, layoutResource: Int, private val entries: ArrayList<BarEntry>,
                      private val labels: ArrayList<String>, private val heartHour: Int) : MarkerView(context, layoutResource) {

    private val text: TextView = findViewById(R.id.markview_tv)

    override fun refreshContent(e: Entry, highlight: Highlight) {
        val index = e.x.toInt()
        // An x beyond labels gives an empty label; an x beyond entries falls back to the tapped
        // entry's own y.
        val label = labels.getOrNull(index) ?: ""
        val value = entries.getOrNull(index)?.y ?: e.y
        // toInt truncates, so 7.9 shows as 7.
        text.text = "$label  ${value.toInt()}"
        super.refreshContent(e, highlight)
    }
}
