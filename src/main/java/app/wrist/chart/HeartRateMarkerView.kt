package app.wrist.chart

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.torravel.foreign.wrist.bean.WristHistoryDataResult.BraceletHeartData
import cz.umax.uscale.R

/** The marker over a tapped point of the day's heart-rate line: its time of day (x is the minute) and the bpm. */
class HeartRateMarkerView(context: Context, layoutResource: Int, private val brace: BraceletHeartData) :
    MarkerView(context, layoutResource) {

    private val text: TextView = findViewById(R.id.markview_tv)

    override fun refreshContent(e: Entry, highlight: Highlight) {
        val minute = e.x.toInt()
        text.text = String.format("%s %02d:%02d  %d", brace.dayString, minute / 60, minute % 60, e.y.toInt())
        super.refreshContent(e, highlight)
    }
}
