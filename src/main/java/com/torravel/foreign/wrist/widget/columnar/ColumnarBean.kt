package com.torravel.foreign.wrist.widget.columnar

/** One column of a night's sleep chart: its stage (type) and colour, how long it lasted (min) and its time range. */
class ColumnarBean {
    var type: Int = 0
    var color: Int = 0
    var duration: Int = 0
    var timeRange: String = ""

    /** The column's time range as shown when it is tapped. */
    fun getRangeText(): String = timeRange
}
