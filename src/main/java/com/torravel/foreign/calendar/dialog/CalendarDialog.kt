/*
 * Shows a month grid in a plain Dialog for marking a day range. show builds the header, grid and
 * OK button once. fill redraws the grid from the shared state: the shown month plus start and end.
 * A day tap goes to pick, which moves start and end and refills the grid; the arrows move month by
 * one and also refill. confirm reports the range to the listener and closes, so
 * setCalendarListener and setSelection belong before show.
 */
package com.torravel.foreign.calendar.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A range picker over a month calendar: days with data (the keys of [daysWithData], "yyyy-MM-dd") are
 * ringed in [color]; the first tap picks the start, the second the end (taps in reverse order are
 * swapped); OK hands the range to the listener. It opens on the month of [date].
 */
class CalendarDialog(private val activity: Activity, date: Date, private val anchor: View, private val color: Int,
                     private val daysWithData: Map<String, Date>) {
    private val dialog = Dialog(activity)
    /**
     * Pinned to the 1st so that fill can read from it the weekday the month opens on.
     */
    private val month: Calendar = Calendar.getInstance().apply { time = date; set(Calendar.DAY_OF_MONTH, 1) }
    /**
     * Locale.US keeps the digits ASCII, so the keys it makes match the keys of daysWithData and
     * compare as text in inRange.
     */
    private val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private var start: Calendar? = null
    private var end: Calendar? = null
    private var listener: CalendarSelectListener? = null
    private val title = TextView(activity)
    private val grid = GridLayout(activity).apply { columnCount = 7 }

    /** The range picked before (years and months as the listener gave them; -1: none); it opens on its end. */
    fun setSelection(endYear: Int, endMonth: Int, startYear: Int, startMonth: Int) {
        // endMonth is 1-12 and Calendar months start at 0, so 3 becomes index 2; -1 keeps the
        // month set in the constructor.
        if (endYear > 0 && endMonth > 0) month.set(endYear, endMonth - 1, 1)
    }

    fun setCalendarListener(listener: CalendarSelectListener) {
        this.listener = listener
    }

    fun show() {
        // title and grid are fields that gain a parent here, and Android rejects adding a view
        // that already has one, so call show once per instance.
        val root = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; setPadding(24, 24, 24, 24) }
        val header = LinearLayout(activity).apply { gravity = Gravity.CENTER_VERTICAL }
        header.addView(Button(activity).apply { text = "<"; setOnClickListener { month.add(Calendar.MONTH, -1); fill() } })
        header.addView(title, LinearLayout.LayoutParams(0, -2, 1f).apply { gravity = Gravity.CENTER })
        title.gravity = Gravity.CENTER
        header.addView(Button(activity).apply { text = ">"; setOnClickListener { month.add(Calendar.MONTH, 1); fill() } })
        root.addView(header)
        root.addView(grid)
        root.addView(Button(activity).apply {
            text = activity.getString(android.R.string.ok)
            setOnClickListener { confirm() }
        })
        dialog.setContentView(root)
        fill()
        dialog.show()
    }

    private fun confirm() {
        // OK without a start does nothing and the dialog stays open; a start alone gives a one-day
        // range.
        val first = start ?: return
        val last = end ?: first
        listener?.onDateSelected(dayFormat.format(first.time), dayFormat.format(last.time),
            last.get(Calendar.YEAR), last.get(Calendar.MONTH) + 1, first.get(Calendar.YEAR), first.get(Calendar.MONTH) + 1)
        dialog.dismiss()
    }

    private fun pick(day: Calendar) {
        val first = start
        // A new range begins when nothing is picked or a range is already complete. Taps on the
        // 10th and then the 5th give start 5th and end 10th.
        if (first == null || end != null) {
            start = day; end = null
        } else if (day.before(first)) {
            start = day; end = first
        } else {
            end = day
        }
        fill()
    }

    /** The days of the shown month, each a tappable cell. */
    private fun fill() {
        title.text = SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(month.time)
        grid.removeAllViews()
        val cell = Calendar.getInstance().apply { time = month.time }
        // DAY_OF_WEEK is 1 for Sunday, so the columns start on Sunday; a month opening on a
        // Wednesday (4) gets 3 blank cells.
        repeat(cell.get(Calendar.DAY_OF_WEEK) - 1) { grid.addView(TextView(activity)) }
        val days = cell.getActualMaximum(Calendar.DAY_OF_MONTH)
        for (d in 1..days) {
            val day = Calendar.getInstance().apply { time = month.time; set(Calendar.DAY_OF_MONTH, d) }
            val key = dayFormat.format(day.time)
            // OR with 0xFF000000 makes the colour opaque: 0x00336699 becomes 0xFF336699.
            val tint = color or -0x1000000
            grid.addView(TextView(activity).apply {
                text = d.toString()
                gravity = Gravity.CENTER
                minWidth = 80; minHeight = 80
                tag = key
                val picked = inRange(day)
                setTextColor(if (picked) Color.WHITE else Color.BLACK)
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    if (picked) setColor(tint)
                    if (daysWithData.containsKey(key)) setStroke(3, tint)
                }
                setOnClickListener { pick(day) }
            })
        }
    }

    private fun inRange(day: Calendar): Boolean {
        val first = start ?: return false
        val key = dayFormat.format(day.time)
        // A start alone matches only itself. The keys are fixed-width and zero-padded, so they
        // sort as text in date order, e.g. "-03-09" before "-03-10".
        val last = end ?: return key == dayFormat.format(first.time)
        return key >= dayFormat.format(first.time) && key <= dayFormat.format(last.time)
    }
}
