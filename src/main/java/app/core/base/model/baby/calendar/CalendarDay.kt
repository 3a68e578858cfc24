package app.core.base.model.baby.calendar

import java.util.Date

/**
 * One cell of a history calendar's month grid: [date]; [active] when it is a day of the shown
 * month (else a blank cell); [selected] the day chosen; [isBig] today; [hasData] a day with
 * saved records; [isExp] a day marked with the check image; [checked] ticked in multi-select.
 */
class CalendarDay(val date: Date) {
    var active = false
    var selected = false
    var isBig = false
    var hasData = false
    var isExp = false
    var checked = false
}
