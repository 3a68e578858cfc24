/*
 * Formats and parses dates with a new SimpleDateFormat in the device locale on each call, and does
 * day arithmetic on Calendar instances in the default time zone. Most public methods are aliases
 * that end in format, parse, zero, daysBetween or add. A null date formats to an empty string, and
 * text that is null, empty or unparsable gives null from parse, which the string-to-date helpers
 * turn into the current moment. Day comparisons first cut both dates to local midnight, so the
 * time of day never matters.
 */
package app.util.date

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Date helpers shared by every area: formatting, parsing, day arithmetic and the
 * hour/minute splits used by the sleep and activity screens.
 */
object DateUtils {
    const val DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss"
    const val DATE_TIME_PATTERN = "yyyy-MM-dd_HH-mm-ss"
    const val DATE_FORMAT = "yyyy-MM-dd"
    const val DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
    const val TIME_FORMAT = "HH:mm"
    const val FORMAT_TIME = "yyyy-MM-dd HH:mm"
    const val FORMAT_LONG = "yyyy-MM-dd HH:mm:ss"
    const val FORMAT_JSON = "yyyy-MM-dd HH:mm:ss"
    const val FORMAT_DAY = "yyyy-MM-dd"
    const val DAY_PATTERN = "dd"
    const val BIRTHDAY_FORMAT = "yyyy-MM-dd"
    const val LOCAL_FORMAT = "yyyy-MM-dd HH:mm:ss"
    @JvmField val datePattern = "yyyy/MM/dd"
    @JvmField val dateFormat = "yyyy/MM/dd"

    /**
     * One day, 86 400 000 ms; daysBetween divides by it.
     */
    private const val DAY_MS = 24L * 60 * 60 * 1000

    /**
     * A fresh formatter on each call, so no formatter state is shared between threads; digits and
     * names follow the default locale.
     */
    private fun fmt(pattern: String) = SimpleDateFormat(pattern, Locale.getDefault())

    // style: 1 full date, 2 month/day, 3 year/month/day short
    private fun datePatternOf(style: Int) = when (style) {
        // Only 2 drops the year; 1 and every other style, 3 included, give the full yyyy/MM/dd.
        1 -> "yyyy/MM/dd"
        2 -> "MM/dd"
        else -> "yyyy/MM/dd"
    }

    /**
     * Style 1 adds seconds; any other style gives HH:mm.
     */
    private fun timePatternOf(style: Int) = when (style) {
        1 -> "HH:mm:ss"
        else -> "HH:mm"
    }

    @JvmStatic fun format(date: Date?): String = format(date, DATE_FORMAT)
    /**
     * A null date gives an empty string instead of throwing; every formatting alias ends here.
     */
    @JvmStatic fun format(date: Date?, pattern: String): String = if (date == null) "" else fmt(pattern).format(date)

    @JvmStatic fun formatDate(date: Date?): String = format(date, DATE_FORMAT)
    @JvmStatic fun formatDate(date: Date?, pattern: String): String = format(date, pattern)
    @JvmStatic fun formatDate(date: Date?, style: Int): String = format(date, datePatternOf(style))
    @JvmStatic fun formatDateWithStyle(date: Date?, style: Int): String = formatDate(date, style)
    @JvmStatic fun formatTime(date: Date?, style: Int): String = format(date, timePatternOf(style))
    @JvmStatic fun formatDateString(date: Date?): String = format(date, DEFAULT_FORMAT)
    @JvmStatic fun formatBirthday(date: Date?): String = format(date, BIRTHDAY_FORMAT)
    @JvmStatic fun parseBirthday(text: String?): Date? = parse(text, BIRTHDAY_FORMAT)

    /** Today/yesterday/the day before from [labels], else the date itself. */
    @JvmStatic fun formatDate(labels: Array<String>, date: Date): String {
        // Counts calendar days from date to now: a date late yesterday evening gives 1 even when
        // it is under 24 hours ago.
        val diff = dayDiff(date, Date())
        // Only 0, 1 and 2 pick a label, and only while labels has that many entries; future dates
        // give a negative diff and fall back to yyyy-MM-dd, as do dates three or more days back.
        return if (diff in 0..2 && diff < labels.size) labels[diff] else format(date, DATE_FORMAT)
    }
    @JvmStatic fun formatRelativeDay(labels: Array<String>, date: Date): String = formatDate(labels, date)
    @JvmStatic fun formatDay(labels: Array<String>, date: Date): String = formatDate(labels, date)
    @JvmStatic fun formatDay(dayString: String?): Date = parseDay(dayString)
    /**
     * Empty or unparsable text falls back to the current moment, not to midnight, so a caller
     * cannot tell a bad string from today.
     */
    @JvmStatic fun parseDay(dayString: String?): Date = parse(dayString, DATE_FORMAT) ?: Date()

    @JvmStatic fun dateToString(date: Date?): String = format(date, DATE_FORMAT)
    @JvmStatic fun dateToString(date: Date?, pattern: String): String = format(date, pattern)
    @JvmStatic fun dateToString(date: Date?, style: Int): String = formatDate(date, style)
    @JvmStatic fun longToString(millis: Long, pattern: String): String = format(Date(millis), pattern)
    /**
     * The string is read as epoch milliseconds; text that is not a number throws
     * NumberFormatException.
     */
    @JvmStatic fun formatTimestamp(millis: String, pattern: String): String = format(Date(millis.toLong()), pattern)

    @JvmStatic fun stringToDate(text: String?): Date = stringToDate(text, DATE_FORMAT)
    @JvmStatic fun stringToDate(text: String?, pattern: String): Date = parse(text, pattern) ?: Date()
    @JvmStatic fun parseDate(text: String?): Date = stringToDate(text, DATE_FORMAT)
    @JvmStatic fun toDate(millis: Long): Date = Date(millis)

    private fun parse(text: String?, pattern: String): Date? {
        // Null and empty text are caught here, so SimpleDateFormat.parse never sees them.
        if (text.isNullOrEmpty()) return null
        // The formatter is lenient and reads only a matching prefix: day 30 of February rolls into
        // March, and trailing text is ignored. Only text whose start does not match the pattern
        // returns null.
        return try { fmt(pattern).parse(text) } catch (e: ParseException) { null }
    }

    @JvmStatic fun getCurrentDate(): Date = Date()
    @JvmStatic fun currentTime(): String = format(Date(), DEFAULT_FORMAT)
    @JvmStatic fun getCurrentTime(): String = format(Date(), DEFAULT_FORMAT)
    @JvmStatic fun currentTimeString(): String = format(Date(), DEFAULT_FORMAT)
    @JvmStatic fun getNowSeconds(): Long = System.currentTimeMillis() / 1000
    @JvmStatic fun toMillis(date: Date): Long = date.time
    @JvmStatic fun toTimestamp(date: Date): Long = date.time / 1000
    @JvmStatic fun getTimeZone(): String = TimeZone.getDefault().id
    @JvmStatic fun currentTimeZone(): String = TimeZone.getDefault().id
    /** Offset of the device time zone from UTC, in whole hours, as the weighings queries add it. */
    @JvmStatic fun getTimeZoneOffset(): Int = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000

    /**
     * Copies date into its own Calendar in the default time zone and clears the time of day, which
     * gives local midnight.
     */
    private fun zero(date: Date): Calendar = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }

    /** Midnight of the day of [date], in milliseconds. */
    @JvmStatic fun getZeroTimeStamp(date: Date): Long = zero(date).timeInMillis
    @JvmStatic fun getDateZeroTimeStamp(date: Date): Long = getZeroTimeStamp(date)
    /** Midnight of the day of [date], in seconds. */
    @JvmStatic fun dayStamp(date: Date): Long = getZeroTimeStamp(date) / 1000
    /**
     * Keys are yyyy-MM-dd text, so any two times on the same local day map to one key.
     */
    @JvmStatic fun toDayKey(date: Date): String = format(date, DATE_FORMAT)
    @JvmStatic fun toKey(date: Date): String = format(date, DATE_FORMAT)

    /**
     * False when either date is null. Otherwise it compares local midnights, so 00:01 and 23:59 of
     * one day match.
     */
    @JvmStatic fun isSameDay(a: Date?, b: Date?): Boolean =
        a != null && b != null && getZeroTimeStamp(a) == getZeroTimeStamp(b)
    @JvmStatic fun sameDay(a: Date?, b: Date?): Boolean = isSameDay(a, b)
    /** Sign of the day difference: 0 the same day, -1 [a] before [b], 1 after. */
    @JvmStatic fun compareDay(a: Date, b: Date): Int = getZeroTimeStamp(a).compareTo(getZeroTimeStamp(b))

    /** Whole calendar days from [start] to [end]. */
    @JvmStatic fun daysBetween(start: Date, end: Date): Int {
        val a = zero(start); val b = zero(end)
        // Adds the change in DST offset between the two ends. From the midnight before a
        // spring-forward change to the midnight after it, the span is 23 h; b's offset of 3 600
        // 000 minus a's 0 brings it back to 24 h.
        val ms = b.timeInMillis - a.timeInMillis + (b.get(Calendar.DST_OFFSET) - a.get(Calendar.DST_OFFSET))
        // Rounding absorbs any remaining hour; an end before the start gives a negative count.
        return Math.round(ms.toDouble() / DAY_MS).toInt()
    }
    @JvmStatic fun daysApart(start: Date, end: Date): Int = daysBetween(start, end)
    @JvmStatic fun dayDiff(start: Date, end: Date): Int = daysBetween(start, end)
    /** Days from [start] to [end] (the activity screens compare it against a week). */
    @JvmStatic fun weekDiff(start: Date, end: Date): Int = daysBetween(start, end)

    /**
     * Counts month boundaries only and ignores the day: the 31st of one month to the 1st of the
     * next gives 1, and the 1st to the 31st of the same month gives 0.
     */
    @JvmStatic fun monthsBetween(start: Date, end: Date): Int {
        val a = Calendar.getInstance().apply { time = start }
        val b = Calendar.getInstance().apply { time = end }
        return (b.get(Calendar.YEAR) - a.get(Calendar.YEAR)) * 12 + b.get(Calendar.MONTH) - a.get(Calendar.MONTH)
    }

    /** Whole years from [date] to now. */
    @JvmStatic fun getAge(date: Date?): Int {
        if (date == null) return 0
        val born = Calendar.getInstance().apply { time = date }
        val now = Calendar.getInstance()
        // Takes the year difference first, then one year less when this year's birthday has not
        // come yet.
        var age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR)
        val nowMonth = now.get(Calendar.MONTH)
        val bornMonth = born.get(Calendar.MONTH)
        // Born month 5 day 10 with today month 5 day 9 gives one year less; on day 10 the full
        // difference stands.
        if (nowMonth < bornMonth || (nowMonth == bornMonth && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) age--
        return age
    }

    /**
     * Calendar.add carries into larger fields and clamps the day: one month after January 31 is
     * the last day of February. Negative amounts go back in time.
     */
    private fun add(date: Date, field: Int, amount: Int): Date =
        Calendar.getInstance().apply { time = date; add(field, amount) }.time

    @JvmStatic fun addDays(date: Date, days: Int): Date = add(date, Calendar.DAY_OF_MONTH, days)
    @JvmStatic fun addMonths(date: Date, months: Int): Date = add(date, Calendar.MONTH, months)
    @JvmStatic fun addYears(date: Date, years: Int): Date = add(date, Calendar.YEAR, years)
    @JvmStatic fun getDifferDay(date: Date, days: Int): Date = addDays(date, days)
    @JvmStatic fun getDifferMonth(date: Date, months: Int): Date = addMonths(date, months)

    /**
     * Returns the raw Calendar value: MONTH counts January as 0, DAY_OF_WEEK counts Sunday as 1.
     */
    @JvmStatic fun getDateField(date: Date, field: Int): Int = Calendar.getInstance().apply { time = date }.get(field)
    @JvmStatic fun getMonthField(date: Date, field: Int): Int = getDateField(date, field)
    @JvmStatic fun monthField(date: Date, field: Int): Int = getDateField(date, field)

    /** Display names of a calendar [field] in [style] (Calendar.SHORT/LONG), name to value. */
    @JvmStatic fun getDisplayNames(field: Int, style: Int): Map<String, Int> =
        Calendar.getInstance().getDisplayNames(field, style, Locale.getDefault()) ?: emptyMap()
    /**
     * Gives an empty map when Calendar has no names for the field.
     */
    @JvmStatic fun getNameFormat(field: Int, style: Int): Map<String, Int> = getDisplayNames(field, style)
    @JvmStatic fun monthSequence(field: Int, style: Int): Map<String, Int> = getDisplayNames(field, style)
    /** Turns a name to value map around: value to name, in the values' order (Sunday..Saturday, January..December). */
    @JvmStatic fun getNameMap(names: Map<String, Int>): Map<Int, String> = names.entries.associate { it.value to it.key }.toSortedMap()
    @JvmStatic fun toNameMap(names: Map<String, Int>): Map<Int, String> = getNameMap(names)
    @JvmStatic fun monthNames(names: Map<String, Int>): Map<Int, String> = getNameMap(names)

    /** Minutes split into [hours, minutes]. */
    @JvmStatic fun splitHourMinute(minutes: Int): Array<String> = arrayOf((minutes / 60).toString(), (minutes % 60).toString())
    @JvmStatic fun splitDuration(minutes: Int): IntArray = toHourMinute(minutes)
    /**
     * Uses integer division: 135 gives [2, 15]; negative values truncate toward zero, so -75 gives
     * [-1, -15].
     */
    @JvmStatic fun toHourMinute(minutes: Int): IntArray = intArrayOf(minutes / 60, minutes % 60)
    /**
     * Values outside the Int range wrap in toInt before the split.
     */
    @JvmStatic fun toHourMinute(minutes: Long): IntArray = toHourMinute(minutes.toInt())

}
