package com.torravel.foreign.wrist.bean

/**
 * One day of band data as the screens and the upload use it (times in ms, distance in m, sleep stages in minutes).
 */
class WristDataModel() {
    /** A week/day sum of the statistics screens: ids, day, distance, kcal, steps, active time and its day range text. */
    constructor(serverRowId: Long, userId: Long, dayTimeStamp: Long, distance: Int, burnCalories: Int, walkStep: Int,
                totalActiveTime: Int, dayString: String) : this() {
        this.serverRowId = serverRowId; this.userId = userId; this.dayTimeStamp = dayTimeStamp; this.distance = distance
        this.burnCalories = burnCalories; this.walkStep = walkStep; this.totalActiveTime = totalActiveTime; this.dayString = dayString
    }

    /** The same with the night's sleep: start/end (ms), deep, light and awake minutes and its record. */
    constructor(serverRowId: Long, userId: Long, dayTimeStamp: Long, distance: Int, burnCalories: Int, walkStep: Int,
                totalActiveTime: Int, dayString: String, sleepStartTime: Long, sleepEndTime: Long, deepSleepTime: Int,
                lightSleepTime: Int, consciousSleepTime: Int, sleepRecord: String)
            : this(serverRowId, userId, dayTimeStamp, distance, burnCalories, walkStep, totalActiveTime, dayString) {
        this.sleepStartTime = sleepStartTime; this.sleepEndTime = sleepEndTime; this.deepSleepTime = deepSleepTime
        this.lightSleepTime = lightSleepTime; this.consciousSleepTime = consciousSleepTime; this.sleepRecord = sleepRecord
    }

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

    /** Names the history presenters read: the day's sleep (deep + light, in ms as the sleep screens take it), awake time, heart record. */
    val sleepTime: Long get() = (deepSleepTime + lightSleepTime) * 60_000L
    var soberTime: Int
        get() = consciousSleepTime
        set(v) { consciousSleepTime = v }
    var heartRecord: String
        get() = heartRateRecord
        set(v) { heartRateRecord = v }
    val curHeartRate: Int get() = currentHeartRate
    val aveHeartRate: Int get() = averageHeartRate
    var stepNum: Int
        get() = walkStep
        set(v) { walkStep = v }
    var calorie: Int
        get() = burnCalories
        set(v) { burnCalories = v }

    /** The day (yyyy-MM-dd) or day range ("start-end") a statistics bar stands for. */
    var dayString: String = ""

    /** How many days were summed into this one after the first (the statistics screens' averages divide by count + 1). */
    var count: Int = 0

    override fun toString(): String =
        "WristDataModel(day=$dayTimeStamp, steps=$walkStep, kcal=$burnCalories, distance=$distance, serverRowId=$serverRowId)"
}
