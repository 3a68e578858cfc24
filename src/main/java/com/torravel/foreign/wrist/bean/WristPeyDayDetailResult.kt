/*
 * Gson maps the JSON array "record_ary" to the list of records. Each record carries a number, a
 * type, and start and end times that are kept as strings.
 */
package com.torravel.foreign.wrist.bean

import com.google.gson.annotations.SerializedName

data class WristPeyDayDetailResult(
    @SerializedName("record_ary")
    val peyDayDetail:ArrayList<WristPeyDayDetailData>) {
    data class WristPeyDayDetailData(
        @SerializedName("record_number")
        val recordNum:Int,
        @SerializedName("record_type")
        val recordType:String,
        @SerializedName("start_time")
        val startTime:String,
        @SerializedName("end_time")
        val endTime:String
    )
}
