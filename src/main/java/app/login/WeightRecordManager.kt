package app.login

import app.measure.BabyMeasuredDataStore
import app.measure.UserRepository
import app.measure.convert.BabyMeasureMapper
import app.util.date.DateUtils
import java.util.Date

/**
 * 重量记录管理
 */
object WeightRecordManager {
    /**
     * The repository is created on first use, not when the object loads.
     */
    private val daoLazy = lazy { UserRepository() }
    private val dao: UserRepository by daoLazy

    /**
     * 创建体重记录
     * @param id 当前用户id
     * @param weight 体重
     */
    fun recordWeight(id: Long, weight: Float) {
        // With a local user the record gets growth record id 0 and online type 1. Otherwise it
        // gets the current time as its growth record id and online type 0. Both are stamped now.
        if (dao.hasLocalUser()) {
            val record = BabyMeasureMapper.createRecord(id, weight, 0)
            record.state = 0
            record.onlineType = 1
            BabyMeasuredDataStore.save(record)
            // The record timestamp is in seconds and is multiplied to milliseconds, e.g. 60
            // becomes 60000.
            updateWeightRecord(id, weight, record.timestamp!! * 1000)
        } else {
            val record = BabyMeasureMapper.createRecord(id, weight, System.currentTimeMillis())
            record.state = 0
            record.onlineType = 0
            BabyMeasuredDataStore.save(record)
            updateWeightRecord(id, weight, record.timestamp!! * 1000)
        }
    }

    /**
     * 更新用户最新体重数据
     */
    fun updateWeightRecord(id: Long, weight: Float, timestamp: Long) {
        // Non-positive weights and unknown server ids leave the user untouched.
        if (weight <= 0) {
            return
        }
        val userEntity = dao.findByServerId(id)
        if (userEntity == null) {
            return
        }
        val lastMeasureDate = userEntity.weightUpdateTime
        val lastDateTimeStamp = DateUtils.getDateZeroTimeStamp(lastMeasureDate ?: Date())
        // The stored weight changes only if the timestamp is at or after
        // DateUtils.getDateZeroTimeStamp of the last measure date, or of now when none is stored.
        if (timestamp >= lastDateTimeStamp) {
            userEntity.weight = weight
            userEntity.weightUpdateTime = Date(timestamp)
            dao.updateUserEntity(userEntity)
        }
    }
}
