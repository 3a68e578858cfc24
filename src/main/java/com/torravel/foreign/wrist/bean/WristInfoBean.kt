package com.torravel.foreign.wrist.bean

import android.graphics.Bitmap

/** A row of the wristband tab: its icon, title, the time of its value, the value, the band's battery, and whether it is the band row. */
class WristInfoBean(val logo: Bitmap, val title: String, var time: Long, val content: String, val power: Int, val isBand: Boolean) {
    private var last = false

    /** The list's last row (no divider under it). */
    val isLast: Boolean
        get() = last

    fun setLast(last: Boolean) {
        this.last = last
    }
}
