/*
 * Converts daily health data between the app's DailyHealthRecord and three wrist-side shapes: a
 * server list item, the library's WristHealthData, and WristDataModel, which also has a reverse
 * mapping. Each method builds a fresh object and copies it field by field. The mappings differ in
 * time scaling, the user-id fallback, the distance type and how null strings are handled. Only the
 * server-item mapping multiplies its time values by 1000. Mapping a record to WristDataModel and
 * back drops any fractional distance.
 */
package app.mapper.wrist

import android.text.TextUtils
import app.health.model.DailyHealthRecord
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.wrist.bean.WristBandListResponse
import com.torravel.foreign.wrist.bean.WristDataModel
import com.dravanex.wrist.model.response.WristHealthData

/**
 * 数据转换：
 */
object WristDataMapper {
    /**
     * Copies every health field from a server list item, and serverRowId, userId and createdAt
     * come straight across.
     */
    fun toHealthRecordFromBean(bean: WristBandListResponse.Item): DailyHealthRecord {
        val record = DailyHealthRecord()
        record.rowId
        record.serverRowId = bean.serverRowId
        record.userId = bean.userId
        // Day and sleep times are multiplied by 1000, so 1700000000 becomes 1700000000000, and the
        // 1000L operand makes the product a Long.
        record.dayTimeStamp = bean.dayTimeStamp * 1000L
        record.createdAt = bean.createdAt

        record.distance = bean.distance
        record.burnCalories = bean.burnCalories
        record.walkStep = bean.walkStep
        record.sportRecord = bean.sportRecord
        record.sleepStartTime = bean.sleepStartTime * 1000L
        record.sleepEndTime = bean.sleepEndTime * 1000L
        record.deepSleepTime = bean.deepSleepTime
        record.lightSleepTime = bean.lightSleepTime
        record.consciousSleepTime = bean.consciousSleepTime
        record.sleepRecord = bean.sleepRecord
        record.currentHeartRate = bean.currentHeartRate
        record.averageHeartRate = bean.averageHeartRate
        record.restHeartRate = bean.restHeartRate
        record.heartRateRecord = bean.heartRateRecord
        record.totalActiveTime = bean.totalActiveTime
        record.peakExercise = bean.peakExercise
        record.cardiopulmonaryExercise = bean.cardiopulmonaryExercise
        record.fatExercise = bean.fatExercise
        return record
    }

    /**
     * Builds a record from the library's health data, with serverRowId fixed at 0 and the other
     * fields read from the single-letter getters in the order shown.
     */
    fun toHealthRecordFromHealthData(bean: WristHealthData): DailyHealthRecord {
        val d = bean
        val record = DailyHealthRecord()
        record.rowId
        record.createdAt

        record.serverRowId = 0L
        val userID = d.b() // String 字符串
        // An empty or null id string falls back to the cached user's id, and the !! throws
        // NullPointerException when no user is cached. A non-empty id that is not numeric makes
        // toLong throw NumberFormatException.
        if (TextUtils.isEmpty(userID)) {
            val currentUser = UserManager.getCachedUser();
            record.userId = currentUser!!.id
        } else {
            record.userId = userID.toLong()
        }
        // The time values here are copied unscaled, unlike the multiplication by 1000 in
        // toHealthRecordFromBean.
        record.dayTimeStamp = d.g()
        record.distance = d.i()  // 距离
        record.burnCalories = d.c()
        record.walkStep = d.t()
        record.sportRecord = d.r()
        record.sleepStartTime = d.q()
        record.sleepEndTime = d.o()
        record.deepSleepTime = d.h()
        record.lightSleepTime = d.l()
        record.consciousSleepTime = d.e()
        record.sleepRecord = d.p()
        // 当前心率
        record.currentHeartRate = d.f()
        // 平均心率
        record.averageHeartRate = d.a()
        // 安静心率
        record.restHeartRate = d.n()
        // 心率记录
        record.heartRateRecord = d.k()
        // 活动时间
        record.totalActiveTime = d.s()
        // 峰值运动
        record.peakExercise = d.m()
        // 有氧运动
        record.cardiopulmonaryExercise = d.d()
        // 燃脂运动
        record.fatExercise = d.j()
        return record
    }


    fun toHealthRecordFromDataModel(model: WristDataModel): DailyHealthRecord {
        val record = DailyHealthRecord()
        record.serverRowId = model.serverRowId
        record.userId = model.userId
        record.dayTimeStamp = model.dayTimeStamp
        record.distance = model.distance.toDouble()
        record.burnCalories = model.burnCalories
        record.walkStep = model.walkStep
        record.totalActiveTime = model.totalActiveTime
        record.sportRecord = model.sportRecord
        record.sleepStartTime = model.sleepStartTime
        record.sleepEndTime = model.sleepEndTime
        record.deepSleepTime = model.deepSleepTime
        record.lightSleepTime = model.lightSleepTime
        record.consciousSleepTime = model.consciousSleepTime
        record.sleepRecord = model.sleepRecord
        record.currentHeartRate = model.currentHeartRate
        record.averageHeartRate = model.averageHeartRate
        record.restHeartRate = model.restHeartRate
        record.heartRateRecord = model.heartRateRecord
        record.peakExercise = model.peakExercise
        record.cardiopulmonaryExercise = model.cardiopulmonaryExercise
        record.fatExercise = model.fatExercise

        return record
    }

    /**
     * The record's rowId and createdAt are not carried into the model.
     */
    fun toWristDataModel(info: DailyHealthRecord): WristDataModel {
        val wristDataModel = WristDataModel()
        wristDataModel.serverRowId = info.serverRowId
        wristDataModel.userId = info.userId
        wristDataModel.dayTimeStamp = info.dayTimeStamp
        // toInt truncates toward zero, so a distance of 1234.9 is stored as 1234 and maps back as
        // 1234.0.
        wristDataModel.distance = info.distance.toInt()
        wristDataModel.burnCalories = info.burnCalories
        wristDataModel.walkStep = info.walkStep
        wristDataModel.totalActiveTime = info.totalActiveTime
        // Null text becomes an empty string here and for the sleep and heart-rate records below,
        // so these three model fields are never set to null.
        wristDataModel.sportRecord = info.sportRecord?:""
        wristDataModel.sleepStartTime = info.sleepStartTime
        wristDataModel.sleepEndTime = info.sleepEndTime
        wristDataModel.deepSleepTime = info.deepSleepTime
        wristDataModel.lightSleepTime = info.lightSleepTime
        wristDataModel.consciousSleepTime = info.consciousSleepTime
        wristDataModel.sleepRecord = info.sleepRecord?:""
        wristDataModel.currentHeartRate = info.currentHeartRate
        wristDataModel.averageHeartRate = info.averageHeartRate
        wristDataModel.restHeartRate = info.restHeartRate
        wristDataModel.heartRateRecord = info.heartRateRecord?:""
        wristDataModel.peakExercise = info.peakExercise
        wristDataModel.cardiopulmonaryExercise = info.cardiopulmonaryExercise
        wristDataModel.fatExercise = info.fatExercise

        return wristDataModel
    }
}
