package com.torravel.foreign.measure.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One growth record of a baby (weight, height, head size) as the screens use it; times in seconds. */
class BabyMeasureDataModel : Serializable {
    @SerializedName("user_id") var userId: Long = 0
    @SerializedName("record_timestamp") var recordTimestamp: Long = 0
    var timestamp: Long = 0
    var weight: Float = 0f
    var height: Float = 0f
    var headline: Float = 0f
    var picture: String = ""
    @SerializedName("growth_record_id") var growthRecordId: Long = 0
    var mac: String? = null
    /** When the record was last changed here (milliseconds); kept on the device only. */
    @Transient var updateTime: Long = 0
}
