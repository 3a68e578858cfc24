package com.torravel.foreign.calendar.dialog

/**
 * Told the range picked in a CalendarDialog: its first and last day ("yyyy-MM-dd"), then the year and
 * month (1-12) of its end and of its start, which setSelection takes back in the same order.
 */
interface CalendarSelectListener {
    fun onDateSelected(selectedDateStart: String?, selectedDateEnd: String?, end: Int, endMonth: Int, start: Int, startMonth: Int)
}
