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
     * dayTimeStamp, sleepStartTime and sleepEndTime are scaled by 1000, e.g. 86400 -> 86_400_000.
     * createdAt is copied unscaled.
     */
    fun toHealthRecordFromBean(bean: WristBandListResponse.Item): DailyHealthRecord {
        val record = DailyHealthRecord()
        record.rowId
        record.serverRowId = bean.serverRowId
        record.b_user_id = bean.userId
        // The 1000L literal makes the product a Long.
        record.day_time_stamp = bean.dayTimeStamp * 1000L
        record.createdAt = bean.createdAt

        record.distance = bean.distance
        record.burn_calories = bean.burnCalories
        record.walk_step = bean.walkStep
        record.sportRecord = bean.sportRecord
        record.sleepStartTime = bean.sleepStartTime * 1000L
        record.sleepEndTime = bean.sleepEndTime * 1000L
        record.deep_sleep_time = bean.deepSleepTime
        record.light_sleep_time = bean.lightSleepTime
        record.conscious_sleep_time = bean.consciousSleepTime
        record.sleepRecord = bean.sleepRecord
        record.current_heart_rate = bean.currentHeartRate
        record.average_heart_rate = bean.averageHeartRate
        record.rest_heart_rate = bean.restHeartRate
        record.heartRateRecord = bean.heartRateRecord
        record.total_active_time = bean.totalActiveTime
        record.peak_exercise = bean.peakExercise
        record.cardiopul_monary_exercise = bean.cardiopulmonaryExercise
        record.fat_exercise = bean.fatExercise
        return record
    }

    /**
     * Builds a record from data read off the band, with serverRowId set to 0.
     */
    fun toHealthRecordFromHealthData(bean: WristHealthData): DailyHealthRecord {
        val d = bean
        val record = DailyHealthRecord()
        record.rowId
        record.createdAt

        record.serverRowId = 0L
        val userID = d.b() // String 字符串
        // An empty user id falls back to the cached user. That user must exist, or !! throws. A
        // non-empty id must be numeric, or toLong() throws NumberFormatException.
        if (TextUtils.isEmpty(userID)) {
            val currentUser = UserManager.INSTANCE.getCachedUser();
            record.b_user_id = currentUser!!.id
        } else {
            record.b_user_id = userID.toLong()
        }
        // Times are copied unscaled here, unlike toHealthRecordFromBean, which multiplies them by
        // 1000.
        record.day_time_stamp = d.g()
        record.distance = d.i()  // 距离
        record.burn_calories = d.c()
        record.walk_step = d.t()
        record.sportRecord = d.r()
        record.sleepStartTime = d.q()
        record.sleepEndTime = d.o()
        record.deep_sleep_time = d.h()
        record.light_sleep_time = d.l()
        record.conscious_sleep_time = d.e()
        record.sleepRecord = d.p()
        // 当前心率
        record.current_heart_rate = d.f()
        // 平均心率
        record.average_heart_rate = d.a()
        // 安静心率
        record.rest_heart_rate = d.n()
        // 心率记录
        record.heartRateRecord = d.k()
        // 活动时间
        record.total_active_time = d.s()
        // 峰值运动
        record.peak_exercise = d.m()
        // 有氧运动
        record.cardiopul_monary_exercise = d.d()
        // 燃脂运动
        record.fat_exercise = d.j()
        return record
    }


    /**
     * rowId and createdAt are left at the DailyHealthRecord defaults. distance is widened to
     * Double.
     */
    fun toHealthRecordFromDataModel(model: WristDataModel): DailyHealthRecord {
        val record = DailyHealthRecord()
        record.serverRowId = model.serverRowId
        record.b_user_id = model.userId
        record.day_time_stamp = model.dayTimeStamp
        record.distance = model.distance.toDouble()
        record.burn_calories = model.burnCalories
        record.walk_step = model.walkStep
        record.total_active_time = model.totalActiveTime
        record.sportRecord = model.sportRecord
        record.sleepStartTime = model.sleepStartTime
        record.sleepEndTime = model.sleepEndTime
        record.deep_sleep_time = model.deepSleepTime
        record.light_sleep_time = model.lightSleepTime
        record.conscious_sleep_time = model.consciousSleepTime
        record.sleepRecord = model.sleepRecord
        record.current_heart_rate = model.currentHeartRate
        record.average_heart_rate = model.averageHeartRate
        record.rest_heart_rate = model.restHeartRate
        record.heartRateRecord = model.heartRateRecord
        record.peak_exercise = model.peakExercise
        record.cardiopul_monary_exercise = model.cardiopulmonaryExercise
        record.fat_exercise = model.fatExercise

        return record
    }

    /**
     * distance.toInt() drops the fraction, e.g. 1234.9 -> 1234, so a round trip through
     * toHealthRecordFromDataModel does not restore it. The three record strings become "" when
     * null, so the model never holds null for them.
     */
    fun toWristDataModel(info: DailyHealthRecord): WristDataModel {
        val wristDataModel = WristDataModel()
        wristDataModel.serverRowId = info.serverRowId
        wristDataModel.userId = info.b_user_id
        wristDataModel.dayTimeStamp = info.day_time_stamp
        wristDataModel.distance = info.distance.toInt()
        wristDataModel.burnCalories = info.burn_calories
        wristDataModel.walkStep = info.walk_step
        wristDataModel.totalActiveTime = info.total_active_time
        wristDataModel.sportRecord = info.sportRecord?:""
        wristDataModel.sleepStartTime = info.sleepStartTime
        wristDataModel.sleepEndTime = info.sleepEndTime
        wristDataModel.deepSleepTime = info.deep_sleep_time
        wristDataModel.lightSleepTime = info.light_sleep_time
        wristDataModel.consciousSleepTime = info.conscious_sleep_time
        wristDataModel.sleepRecord = info.sleepRecord?:""
        wristDataModel.currentHeartRate = info.current_heart_rate
        wristDataModel.averageHeartRate = info.average_heart_rate
        wristDataModel.restHeartRate = info.rest_heart_rate
        wristDataModel.heartRateRecord = info.heartRateRecord?:""
        wristDataModel.peakExercise = info.peak_exercise
        wristDataModel.cardiopulmonaryExercise = info.cardiopul_monary_exercise
        wristDataModel.fatExercise = info.fat_exercise

        return wristDataModel
    }
}
