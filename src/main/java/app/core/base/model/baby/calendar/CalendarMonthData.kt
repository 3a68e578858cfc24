package app.core.base.model.baby.calendar

import java.util.Date

/** A history calendar's month: [date] a day of it (the one chosen), [dataList] its grid's cells. */
class CalendarMonthData(val date: Date, val dataList: MutableList<CalendarDay>)
