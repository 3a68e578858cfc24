package com.torravel.foreign.wrist.widget

import android.content.Context
import android.text.format.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Titles of the band's lists from their day strings: one day "yyyy-MM-dd" or a week "yyyy-MM-dd-yyyy-MM-dd".
 * Without a context the days read "MM/dd"; with one, in the device's own month-day form ("Mar 5").
 */
object DateTitleFormatter {

    private val dayFormat get() = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /** The day strings in [text], each "yyyy-MM-dd" (a week holds two). */
    private fun days(text: String): List<String> {
        val parts = text.split("-")
        if (parts.size < 3) return listOf(text)
        return parts.chunked(3).filter { it.size == 3 }.map { it.joinToString("-") }
    }

    private fun format(text: String, pattern: String): String = days(text).joinToString(" - ") { day ->
        val date = try { dayFormat.parse(day) } catch (e: Exception) { null }
        if (date == null) day else SimpleDateFormat(pattern, Locale.getDefault()).format(date)
    }

    private fun localPattern(): String = DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMd")

    @JvmStatic
    fun formatTitle(text: String): String = format(text, "MM/dd")

    @JvmStatic
    fun formatTitle(context: Context, text: String): String = format(text, localPattern())

    @JvmStatic
    fun formatDayTitle(context: Context, text: String): String = formatTitle(context, text)

    @JvmStatic
    fun formatDay(text: String): String = formatTitle(text)

    @JvmStatic
    fun formatDay(context: Context, text: String): String = formatTitle(context, text)
}
