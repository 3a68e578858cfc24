package com.torravel.foreign.wrist.bean

import com.google.gson.annotations.SerializedName

/** A page of the user's band days from the server (times in s) and the time the page ends at. */
class WristBandListResponse {
    @SerializedName("wristbands")
    var wristbands: ArrayList<Item> = ArrayList()

    @SerializedName("end_time")
    var endTime: Long = 0L

    /** One day as the server keeps it (the upload's fields). */
    class Item {
        var serverRowId: Long = 0L
        var userId: Long = 0L
        var dayTimeStamp: Long = 0L
        var createdAt: Long = 0L
        var distance: Double = 0.0
        var burnCalories: Int = 0
        var walkStep: Int = 0
        var sportRecord: String? = null
        var sleepStartTime: Long = 0L
        var sleepEndTime: Long = 0L
        var deepSleepTime: Int = 0
        var lightSleepTime: Int = 0
        var consciousSleepTime: Int = 0
        var sleepRecord: String? = null
        var currentHeartRate: Int = 0
        var averageHeartRate: Int = 0
        var restHeartRate: Int = 0
        var heartRateRecord: String? = null
        var totalActiveTime: Int = 0
        var peakExercise: Int = 0
        var cardiopulmonaryExercise: Int = 0
        var fatExercise: Int = 0
    }
}
