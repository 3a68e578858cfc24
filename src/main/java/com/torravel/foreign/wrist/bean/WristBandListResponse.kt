/*
 * Gson model for one server page of daily band records: a list of day items plus the page's
 * end_time. Each SerializedName maps a snake_case key to a Kotlin field, and a key missing from
 * the JSON leaves the declared default in place. Item holds one day's steps, calories, distance,
 * sleep stages, heart rates and exercise times. Its sport, sleep and heart-rate records are kept
 * as nullable strings.
 */
package com.torravel.foreign.wrist.bean

import com.google.gson.annotations.SerializedName

/** A page of the user's band days from the server (times in s) and the time the page ends at. */
class WristBandListResponse {
    /**
     * Starts as an empty list, so a response without this key still leaves the field non-null.
     */
    @SerializedName("wristbands")
    var wristbands: ArrayList<Item> = ArrayList()

    @SerializedName("end_time")
    var endTime: Long = 0L

    /** One day as the server keeps it (the upload's fields, DailyHealthRecord's names). */
    class Item {
        @SerializedName("server_row_id")
        var serverRowId: Long = 0L
        @SerializedName("b_user_id")
        var userId: Long = 0L
        @SerializedName("day_time_stamp")
        var dayTimeStamp: Long = 0L
        @SerializedName("created_at")
        var createdAt: Long = 0L
        /**
         * A Double here, unlike WristDataModel, whose distance is an Int.
         */
        @SerializedName("distance")
        var distance: Double = 0.0
        @SerializedName("burn_calories")
        var burnCalories: Int = 0
        @SerializedName("walk_step")
        var walkStep: Int = 0
        /**
         * Kept as an undecoded string, and null when the server leaves it out, as are the sleep
         * and heart-rate records below.
         */
        @SerializedName("sport_record")
        var sportRecord: String? = null
        @SerializedName("sleep_start_time")
        var sleepStartTime: Long = 0L
        @SerializedName("sleep_end_time")
        var sleepEndTime: Long = 0L
        @SerializedName("deep_sleep_time")
        var deepSleepTime: Int = 0
        @SerializedName("light_sleep_time")
        var lightSleepTime: Int = 0
        @SerializedName("conscious_sleep_time")
        var consciousSleepTime: Int = 0
        @SerializedName("sleep_record")
        var sleepRecord: String? = null
        @SerializedName("current_heart_rate")
        var currentHeartRate: Int = 0
        @SerializedName("average_heart_rate")
        var averageHeartRate: Int = 0
        @SerializedName("rest_heart_rate")
        var restHeartRate: Int = 0
        @SerializedName("heart_rate_record")
        var heartRateRecord: String? = null
        @SerializedName("total_active_time")
        var totalActiveTime: Int = 0
        @SerializedName("peak_exercise")
        var peakExercise: Int = 0
        /**
         * The JSON key splits the word differently from the field name, so this exact spelling
         * must stay in the annotation for the value to be mapped.
         */
        @SerializedName("cardiopul_monary_exercise")
        var cardiopulmonaryExercise: Int = 0
        @SerializedName("fat_exercise")
        var fatExercise: Int = 0
    }
}
