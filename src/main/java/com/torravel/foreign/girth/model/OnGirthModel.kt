/*
 * Carries one girth measurement, mapped by Gson from server keys, and acts as a HistoryItem so
 * history screens can list it. Each body site has a Float value with an Int unit code; whrValue is
 * the only value without a unit. The HistoryItem members are computed from the record: the date
 * and measureTimeStamp come from timeStamp, and serverId comes from girthId.
 */
package com.torravel.foreign.girth.model

import app.baby.history.model.HistoryItem
import com.google.gson.annotations.SerializedName
import java.util.Date

/** One girth record as the screens and the server's girth list carry it (values with their units). */
class OnGirthModel : HistoryItem {
    @SerializedName("girth_id") var girthId: Long = 0
    @SerializedName("user_id") override var userId: Long = 0
    @SerializedName("scale_name") override var scaleName: String = ""
    @SerializedName("internal_model") override var internalModel: String = ""
    /**
     * mac and timeZone are the only nullable properties; they stay null when the server omits
     * them.
     */
    @SerializedName("mac") var mac: String? = null
    @SerializedName("time_stamp") var timeStamp: Long = 0
    @SerializedName("time_zone") var timeZone: String? = null
    @SerializedName("neck_value") var neckValue: Float = 0f
    @SerializedName("neck_unit") var neckUnit: Int = 0
    @SerializedName("shoulder_value") var shoulderValue: Float = 0f
    @SerializedName("shoulder_unit") var shoulderUnit: Int = 0
    @SerializedName("left_arm_value") var leftArmValue: Float = 0f
    @SerializedName("left_arm_unit") var leftArmUnit: Int = 0
    @SerializedName("right_arm_value") var rightArmValue: Float = 0f
    @SerializedName("right_arm_unit") var rightArmUnit: Int = 0
    @SerializedName("chest_value") var chestValue: Float = 0f
    @SerializedName("chest_unit") var chestUnit: Int = 0
    @SerializedName("waist_value") var waistValue: Float = 0f
    @SerializedName("waist_unit") var waistUnit: Int = 0
    @SerializedName("hip_value") var hipValue: Float = 0f
    @SerializedName("hip_unit") var hipUnit: Int = 0
    @SerializedName("left_thigh_value") var leftThighValue: Float = 0f
    @SerializedName("left_thigh_unit") var leftThighUnit: Int = 0
    @SerializedName("right_thigh_value") var rightThighValue: Float = 0f
    @SerializedName("right_thigh_unit") var rightThighUnit: Int = 0
    @SerializedName("left_calf_value") var leftCalfValue: Float = 0f
    @SerializedName("left_calf_unit") var leftCalfUnit: Int = 0
    @SerializedName("right_calf_value") var rightCalfValue: Float = 0f
    @SerializedName("right_calf_unit") var rightCalfUnit: Int = 0
    @SerializedName("whr_value") var whrValue: Float = 0f

    /**
     * Built from the millisecond stamp below, not from the raw seconds value, which would give a
     * time near the epoch.
     */
    override val date: Date
        get() = Date(measureTimeStamp)
    /** In milliseconds, as every history row's; the record keeps seconds. */
    override val measureTimeStamp: Long
        get() = timeStamp * 1000
    /**
     * Read-only view of girthId; setting girthId changes serverId too.
     */
    override val serverId: Long
        get() = girthId
    /**
     * Marking the field transient keeps Gson from reading or writing it, so selection in the
     * history list is never sent or taken from the server; it starts as false.
     */
    @Transient override var isHistorySelected: Boolean = false
}
