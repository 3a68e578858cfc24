package com.torravel.foreign.wrist.bean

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
}
