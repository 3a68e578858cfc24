package com.torravel.foreign.calendar

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Reads the calendar's day strings ("yyyy-MM-dd"). */
object CalendarUtils {
    /** The day at 00:00, null when [day] is null or not a day string. */
    fun toCalendar(day: String?): Calendar? {
        if (day == null) return null
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }
        val date = try { format.parse(day) } catch (e: java.text.ParseException) { null } ?: return null
        return Calendar.getInstance().apply { time = date }
    }
}
