/*
 * Splits a day into 96 fifteen-minute slots and builds three matching views of them: bar entries
 * of height zero at x = 0..95, a map from "HH:mm" text to slot index, and the ordered list of
 * those labels. The map and the label list step the same way from local midnight, so label i, map
 * value i and bar x = i all refer to the same slot.
 */
package app.chart.slot

import com.github.mikephil.charting.data.BarEntry
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

class ChartTimeSlots {

    fun createBarEntries(): ArrayList<BarEntry> {
        val barEntries = ArrayList<BarEntry>()
        // 96 is 24 hours times 4 quarter-hours, and every height starts at 0 for callers to fill
        // in.
        for (i in 0 until 96) {
            barEntries.add(BarEntry(i.toFloat(), 0f))
        }
        return barEntries
    }

    fun createTimeSlotIndexMap(): HashMap<String, Int> {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val sdf = SimpleDateFormat("HH:mm", Locale.CHINA)
        // 每个时间 与 索引位的map
        val timeSlotHashMap = HashMap<String, Int>()
        timeSlotHashMap[sdf.format(calendar.timeInMillis)] = 0
        for (i in 1 until 96) {
            // Each step adds 15 minutes, so i = 5 gives the key "01:15" and the last key is
            // "23:45".
            calendar.add(Calendar.MINUTE, 15)
            timeSlotHashMap[sdf.format(calendar.timeInMillis)] = i
        }
        return timeSlotHashMap
    }

    fun createTimeSlotLabels(): ArrayList<String> {
        val labels = ArrayList<String>()
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val sdf = SimpleDateFormat("HH:mm", Locale.CHINA)
        labels.add(sdf.format(calendar.timeInMillis))
        for (i in 1 until 96) {
            calendar.add(Calendar.MINUTE, 15)
            labels.add(sdf.format(calendar.timeInMillis))
        }
        return labels
    }


}
