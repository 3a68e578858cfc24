package com.torravel.foreign.wrist.bean

import android.content.Context
import java.text.DateFormatSymbols
import java.util.Locale

/** One band alarm as stored ("id;h;m;on;label;remark;repeat"). */
class AlarmClockBean {
    var id: Int = 0
    var hour: Int = 0
    var minute: Int = 0
    var enabled: Boolean = false
    var label: String = ""
    var remark: String = ""
    var repeatMode: Int = 0

    val timeText: String
        get() = String.format(Locale.US, "%02d:%02d", hour, minute)

    /** The days it repeats on (bit i+1 for the i-th day from Sunday, as WristAlarms encodes them), or "Once". */
    fun getDateText(context: Context): String {
        val names = DateFormatSymbols.getInstance().shortWeekdays
        val days = (0..6).filter { repeatMode and (1 shl (it + 1)) != 0 }.map { names[it + 1] }
        return if (days.isEmpty()) "Once" else days.joinToString(" ")
    }
}
