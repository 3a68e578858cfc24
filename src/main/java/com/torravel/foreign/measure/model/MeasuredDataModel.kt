package com.torravel.foreign.measure.model

import app.measure.convert.MeasuredDataMapper
import app.measure.device.MeasuredDataRepository
import app.measure.view.MeasureOrdered
import com.dravanex.scale.model.BleScaleData
import com.torravel.foreign.user.model.UserModel
import java.io.Serializable
import java.util.Date

/** One weighing as the screens use it: the stored row's values with non-null defaults. */
class MeasuredDataModel : Serializable, MeasureOrdered {
    var id: Long = 0
    override var serverId: Long = 0
    override var userId: Long = 0
    override var scaleName: String = ""
    override var internalModel: String = ""
    /** Whether the history list has this record selected. */
    override var isHistorySelected: Boolean = false
    override val measureTimeStamp: Long
        get() = timeStamp
    var mac: String? = null
    var scaleType: Int = 0
    var timeStamp: Long = 0
    var timeZone: String? = null
    var weight: Float = 0f
    var weightUnit: String? = null
    var bodyFat: Float = 0f
    var subFat: Float = 0f
    var visceralFat: Int = 0
    var water: Float = 0f
    var bmr: Float = 0f
    var bodyAge: Int = 0
    var muscle: Float = 0f
    var bmi: Float = 0f
    var bone: Float = 0f
    var protein: Float = 0f
    var ffm: Float = 0f
    var skeletalMuscle: Float = 0f
    var bodyShapeType: Int = 0
    var score: Float = 0f
    var gender: Int = 0
    var birthday: Date? = null
    var height: Float = 0f
    var userType: Int = 0
    var personType: Int = 0
    var waistline: Float = 0f
    var hip: Float = 0f
    var resistance: Int = 0
    var resistance500: Int = 0
    var resistanceTrueValue: Int = 0
    var resistance500TrueValue: Int = 0
    var heartRate: Int = 0
    var heartIndex: Float = 0f
    var dataType: Int = 0
    var sportFlag: Int = 0
    var method: Int = 0
    var leftWeight: Float = 0f
    var rightWeight: Float = 0f
    var bodyFatLeftArm: Float = 0f
    var bodyFatLeftLeg: Float = 0f
    var bodyFatRightArm: Float = 0f
    var bodyFatRightLeg: Float = 0f
    var bodyFatTrunk: Float = 0f
    var sinewTrunk: Float = 0f
    var sinewLeftArm: Float = 0f
    var sinewLeftLeg: Float = 0f
    var sinewRightArm: Float = 0f
    var sinewRightLeg: Float = 0f
    var resistance20LeftArm: Float = 0f
    var resistance20LeftLeg: Float = 0f
    var resistance20RightArm: Float = 0f
    var resistance20RightLeg: Float = 0f
    var resistance20Trunk: Float = 0f
    var resistance100LeftArm: Float = 0f
    var resistance100LeftLeg: Float = 0f
    var resistance100RightArm: Float = 0f
    var resistance100RightLeg: Float = 0f
    var resistance100Trunk: Float = 0f
    var stature: Double = 0.0
    var pregnantFlag: Int = 0
    /** 1: the body fat of this weighing is not sent to Fitbit. */
    var uploadFat: Int? = null

    /** The moment of the weighing. */
    override val date: Date
        get() = Date(timeStamp)

    /** Mineral (kg), protein mass (kg) and the extra impedance value of scales that send them; 0 when not measured. */
    var mineral: Float = 0f
    var proteinMass: Float = 0f
    var extraValue: Double = 0.0
    /** 1 when the weighing's body fat is not to be shown (not measured). */
    var bodyFatFlag: Int = 0
    /** The scale's measuring mode (1 = weight only); 0 = full body composition. */
    var scaleMode: Int = 0

    /** The muscle's weight (kg): the weight times the muscle rate. */
    val muscleMass: Float
        get() = weight * muscle / 100f

    /** Gender 1 is male, 0 female. */
    val isMale: Boolean
        get() = gender == 1

    /** The user's profile height (cm) stored with the weighing. */
    val userHeight: Float
        get() = height

    /** Whole years from the birthday to the weighing; 0 without a birthday. */
    val age: Int
        get() {
            val born = birthday ?: return 0
            val b = java.util.Calendar.getInstance().apply { time = born }
            val d = java.util.Calendar.getInstance().apply { time = date }
            var years = d.get(java.util.Calendar.YEAR) - b.get(java.util.Calendar.YEAR)
            if (d.get(java.util.Calendar.MONTH) < b.get(java.util.Calendar.MONTH) || (d.get(java.util.Calendar.MONTH) == b.get(java.util.Calendar.MONTH)
                    && d.get(java.util.Calendar.DAY_OF_MONTH) < b.get(java.util.Calendar.DAY_OF_MONTH))) years--
            return maxOf(years, 0)
        }

    /** The weight on both feet of a scale that weighs them apart; 0 otherwise. */
    val balance: Float
        get() = if (leftWeight > 0 && rightWeight > 0) leftWeight + rightWeight else 0f

    /** Whether the weighing carries body composition (an impedance was measured). */
    fun hasBodyData(): Boolean = resistance > 0 || bodyFat > 0

    /** The database row for this measurement. */
    fun toEntity() = MeasuredDataMapper().toRecord(this)

    /** Takes a scale's weighing, with the body composition the scale data computed, for [user]. */
    fun fillFromScaleData(data: BleScaleData, user: UserModel) {
        userId = user.userId
        gender = user.gender ?: 0
        birthday = user.birthday
        height = (user.height ?: 0).toFloat()
        personType = user.personType ?: 0
        userType = user.userType
        mac = data.mac
        timeStamp = (data.measureTime ?: Date()).time
        weight = data.weight.toFloat()
        method = data.method
        resistance = data.resistance50
        resistance500 = data.resistance500
        resistanceTrueValue = data.trueResistance50
        resistance500TrueValue = data.trueResistance500
        bmi = data.bmi.toFloat()
        bodyFat = data.bodyfat.toFloat()
        water = data.water.toFloat()
        muscle = data.muscle.toFloat()
        skeletalMuscle = data.skeletalMuscle.toFloat()
        subFat = data.subFat.toFloat()
        visceralFat = data.visceralFat
        bodyAge = data.bodyAge
        bone = data.bone.toFloat()
        bmr = data.bmr.toFloat()
        protein = data.protein.toFloat()
        bodyShapeType = data.bodyShape
        ffm = (data.weight * (1 - data.bodyfat / 100)).toFloat()
    }

    /** A weight typed in by [user]: its time, the user's height and the BMI from both; [dataType] marks its kind. */
    fun initManualData(user: UserModel, weightKg: Float, heightCm: Float, timeMillis: Long, dataType: Int) {
        userId = user.userId
        gender = user.gender ?: 0
        birthday = user.birthday
        personType = user.personType ?: 0
        userType = user.userType
        height = heightCm
        weight = weightKg
        timeStamp = timeMillis
        this.dataType = dataType
        if (heightCm > 0) bmi = Math.round(weightKg / (heightCm / 100f) / (heightCm / 100f) * 10) / 10f
    }

    /**
     * The calculated resistance (R50, or R500 when [isR500]) of [userId]'s latest valid measurement taken at most
     * [minutes] before [time]; -1 when there is none (or it holds no resistance).
     */
    fun getRecentResistance(time: Date, minutes: Int, resistance: Int, userId: Long, isR500: Boolean): Int {
        val last = MeasuredDataRepository.findLatestWithWater(userId) ?: return -1
        if (time.time - (last.timeStamp ?: 0L) > minutes * 60_000L) return -1
        val value = (if (isR500) last.resistance500 else last.resistance) ?: 0
        return if (value > 0) value else -1
    }
}
