/*
 * Factory that returns a new, empty list of chart entries on each call.
 */
package app.chart.fragment

import com.github.mikephil.charting.data.Entry

object WeightEntryListFactory : () -> ArrayList<Entry> {
    override fun invoke(): ArrayList<Entry> = ArrayList()
}
