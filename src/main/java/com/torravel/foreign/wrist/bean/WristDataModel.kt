package com.torravel.foreign.wrist.bean

/**
 * One day of band data as the screens and the upload use it (times in ms, distance in m, sleep in minutes).
 */
class WristDataModel {
    var serverRowId: Long = 0L
    var userId: Long = 0L
    var dayTimeStamp: Long = 0L
    var distance: Int = 0
    var burnCalories: Int = 0
    var walkStep: Int = 0
    var totalActiveTime: Int = 0
    var sportRecord: String = ""
    var sleepStartTime: Long = 0L
    var sleepEndTime: Long = 0L
    var deepSleepTime: Int = 0
    var lightSleepTime: Int = 0
    var consciousSleepTime: Int = 0
    var sleepRecord: String = ""
    var currentHeartRate: Int = 0
    var averageHeartRate: Int = 0
    var restHeartRate: Int = 0
    var heartRateRecord: String = ""
    var peakExercise: Int = 0
    var cardiopulmonaryExercise: Int = 0
    var fatExercise: Int = 0

    /** The record a parser works on (the sport record, unless set). */
    var dataString: String = ""
        get() = if (field.isEmpty()) sportRecord else field

    /** Names the history presenters read: the day's sleep (deep + light, minutes), awake time, heart record. */
    val sleepTime: Long get() = (deepSleepTime + lightSleepTime).toLong()
    var soberTime: Int
        get() = consciousSleepTime
        set(v) { consciousSleepTime = v }
    var heartRecord: String
        get() = heartRateRecord
        set(v) { heartRateRecord = v }
    val curHeartRate: Int get() = currentHeartRate
    val aveHeartRate: Int get() = averageHeartRate
    val stepNum: Int get() = walkStep
    val calorie: Int get() = burnCalories

    override fun toString(): String =
        "WristDataModel(day=$dayTimeStamp, steps=$walkStep, kcal=$burnCalories, distance=$distance, serverRowId=$serverRowId)"
}
