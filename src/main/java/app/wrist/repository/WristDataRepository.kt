/*
 * Keeps per-day health records in a local table, looked up by user and day timestamp, through a
 * lazily created DAO. Server items arrive through mergeWristbands, which skips items already
 * stored. Device data arrives through saveHealthData, which overwrites the stored row for a
 * matching day. getUnsyncedData picks rows whose server id is still 0 for upload, and
 * updateDataTime rewrites an existing day's row in place. Most readers map rows to WristDataModel,
 * and the list readers put the newest day first.
 */
package app.wrist.repository

import app.database.DbHelper
import app.debug.log.Logger
import app.health.model.DailyHealthRecord
import app.mapper.wrist.WristDataMapper
import com.torravel.foreign.domain.wrist.dao.WristDataInfoDao
import com.torravel.foreign.wrist.bean.WristBandListResponse
import com.torravel.foreign.wrist.bean.WristDataModel
import com.dravanex.wrist.model.response.WristHealthData

object WristDataRepository {
    private val dao: WristDataInfoDao by lazy {
        DbHelper.daoSession.wristDataInfoDao
    }
    private val TAG = "WristDataRepositoryImpl"
    /*---------------------------server--------------------------*/

    fun mergeWristbands(userId: String, wristbandsAry: ArrayList<WristBandListResponse.Item>) {
        // A server item is dropped when it shares a server row id with a local row, or when its
        // day stamp equals the local stamp divided by 1000. Local stamps are therefore treated as
        // milliseconds and server stamps as seconds; for example, local 1700000000000 matches
        // server 1700000000.
        val localDatas = dao.queryBuilder()
            .where(WristDataInfoDao.Properties.B_user_id.eq(userId))
            .list()
        val removeList = ArrayList<WristBandListResponse.Item>()
        for (band in wristbandsAry) {
            for (localData in localDatas) {
                if ((band.serverRowId == localData.serverRowId)
                    || (band.dayTimeStamp == localData.dayTimeStamp / 1000)
                ) {
                    // An item that matches several local rows is added more than once, which is
                    // harmless because removeAll drops every element contained in removeList.
                    removeList.add(band)
                }
            }
        }
        Logger.logDebug(TAG, "插入数据处理前：" + wristbandsAry)
        // Mutates the caller's list, so after the call it holds only the items that were inserted.
        wristbandsAry.removeAll(removeList)
        Logger.logDebug(TAG, "插入数据处理后：" + wristbandsAry)
        if (!wristbandsAry.isEmpty()) {
            val daoList = ArrayList<DailyHealthRecord>()
            for (band in wristbandsAry) {
                // kept under the local user the rows are read by (the server's b_user_id is its own id)
                daoList.add(WristDataMapper.toHealthRecordFromBean(band).also { it.userId = userId.toLong() })
            }
            for (wristDataInfo in daoList) {
                dao.insertOrReplace(wristDataInfo)
            }
        }
    }


    fun getAllByUser(userId: String): List<DailyHealthRecord> {
        return dao.queryBuilder()
            .where(WristDataInfoDao.Properties.B_user_id.eq(userId))
            .list()
    }

    /*---------------------------health data--------------------------*/

    /**
     * 保存健康数据
     */
    fun saveHealthData(userId: String, list: ArrayList<WristHealthData>) {
        // An empty batch returns before any database read.
        if (list.isEmpty()) {
            return
        }
        val daoList = ArrayList<DailyHealthRecord>()
        for (data in list) {
            daoList.add(WristDataMapper.toHealthRecordFromHealthData(data))
        }
        val localDatas = ArrayList(getAllByUser(userId))
        // 本地没有数据，则直接保存
        if (localDatas.isEmpty()) {
            for (wristDataInfo in daoList) {
                dao.insertOrReplace(wristDataInfo)
            }
            // 本地有数据，则校验后匹配保存
        } else {
            val removeList = ArrayList<DailyHealthRecord>()
            // Matching is by dayTimeStamp alone. The incoming record takes the stored row's rowId,
            // so update overwrites that row instead of adding a second one for the same day.
            for (localData in localDatas) {
                for (entity in daoList) {
                    if (localData.dayTimeStamp == entity.dayTimeStamp) {
                        removeList.add(entity)
                        entity.rowId = localData.rowId
                        dao.update(entity)
                    }
                }
            }
            // Only days with no stored row remain here, and they are inserted as new rows.
            daoList.removeAll(removeList)
            if (!daoList.isEmpty()) {
                for (wristDataInfo in daoList){
                    dao.insertOrReplace(wristDataInfo)
                }
            }
        }
    }

    /**
     * 获取未上传服务器数据
     */
    fun getUnsyncedData(userId: String): List<WristDataModel> {
        // Server_row_id 0 marks a row that has not yet been given a server id; a null or empty
        // result yields a new empty list.
        val entityList = dao.queryBuilder()
            .where(
                WristDataInfoDao.Properties.B_user_id.eq(userId),
                WristDataInfoDao.Properties.Server_row_id.eq(0)
            ).list()
        if (entityList == null || entityList.isEmpty()) {
            return ArrayList()
        } else {
            val result = ArrayList<WristDataModel>()
            for (info in entityList) {
                result.add(WristDataMapper.toWristDataModel(info))
            }
            return result
        }
    }

    /**
     * 更新数据库睡眠时间
     */
    fun updateDataTime(userId: Long, wristDataInfo: DailyHealthRecord) {
        Logger.logError("update-time", "day_time_stamp:" + wristDataInfo.dayTimeStamp + "--sleepStartTime:" + wristDataInfo.sleepStartTime
                + "--sleepEndTime:" + wristDataInfo.sleepEndTime)
        // A row for this user and day must already exist. Its rowId is copied so that update
        // replaces the stored row with every field of wristDataInfo.
        val healthData = dao.queryBuilder()
            .where(
                WristDataInfoDao.Properties.B_user_id.eq(userId),
                WristDataInfoDao.Properties.Day_time_stamp.eq(wristDataInfo.dayTimeStamp)
            ).unique()
        wristDataInfo.rowId = healthData.rowId
        dao.update(wristDataInfo)
    }

    fun getLatestData(userId: Long, dayTimeStamp: Long): WristDataModel? {
        // The filter fixes the day exactly, so the descending order only matters among duplicates
        // of that day, and limit(1) keeps unique() from seeing more than one row.
        val info = dao.queryBuilder()
            .where(
                WristDataInfoDao.Properties.B_user_id.eq(userId),
                WristDataInfoDao.Properties.Day_time_stamp.eq(dayTimeStamp)
            )
            .orderDesc(WristDataInfoDao.Properties.Day_time_stamp) // 时间最新的在前
            .limit(1)
            .unique() ?: return null
        return WristDataMapper.toWristDataModel(info)
    }


    fun getAllData(userId: Long): List<WristDataModel> {
        val entityList = dao.queryBuilder()
            .where(WristDataInfoDao.Properties.B_user_id.eq(userId))
            .orderDesc(WristDataInfoDao.Properties.Day_time_stamp) // 时间最新的在前
            .list()

        var lastEntity: DailyHealthRecord? = null
        if (entityList != null && !entityList.isEmpty()) {
            // Rows are sorted by day in descending order, so duplicates of a day sit next to each
            // other and only the first one in list order is kept; for example, stamps 300, 300,
            // 200 become 300, 200. Duplicates are removed only from this in-memory list, not from
            // the table.
            val iterator = entityList.iterator()
            while (iterator.hasNext()) {
                val entity = iterator.next()
                if (lastEntity != null && lastEntity.dayTimeStamp == entity.dayTimeStamp) {
                    // 与上一条数据 dayTimeStamp 值相同时，删除
                    iterator.remove()
                    continue
                }
                lastEntity = entity
            }
            val result = ArrayList<WristDataModel>()
            for (info in entityList) {
                result.add(WristDataMapper.toWristDataModel(info))
            }
            return result
        }
        return ArrayList()
    }

    fun getDataInRange(
        userId: Long,
        startTime: Long,
        endTime: Long
    ): List<WristDataModel> {
        // The range is half-open: startTime is included and endTime is excluded, so start 100 and
        // end 200 return days 100 through 199.
        val entityList = dao.queryBuilder()
            .where(
                WristDataInfoDao.Properties.B_user_id.eq(userId),
                WristDataInfoDao.Properties.Day_time_stamp.ge(startTime),
                WristDataInfoDao.Properties.Day_time_stamp.lt(endTime)
            )
            .orderDesc(WristDataInfoDao.Properties.Day_time_stamp) // 时间最新的在前
            .list() ?: return ArrayList()

        val result = ArrayList<WristDataModel>()
        for (info in entityList) {
            result.add(WristDataMapper.toWristDataModel(info))
        }
        return result
    }
}
