/*
 * Syncs wristband records with the server in two directions chosen by a request type: pulling
 * pages of history into the local repository and uploading unsynced local records. Pulling keeps a
 * begin and an end cursor per local user id in preferences and starts itself again while pages
 * come back full. Uploading turns timestamps from milliseconds into seconds for the server, then
 * back after saving, and writes the returned server ids onto the records by position. Both
 * directions run through subscriptions on WristDataService, and failures are only logged.
 */
package com.torravel.foreign.wrist.service

import android.content.Context
import app.health.model.DailyHealthRecord
import app.util.date.DateUtils
import app.debug.log.Logger
import app.config.prefs.ConfigPreferences
import app.wrist.service.WristDataService
import app.mapper.wrist.WristDataMapper
import app.wrist.repository.WristDataRepository
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.model.UserModel
import com.torravel.foreign.wrist.bean.WristBandListResponse
import com.torravel.foreign.wrist.bean.SaveResultBean
import com.torravel.foreign.wrist.bean.WristDataModel
import java.util.Date

/**
 * Keeps wristband records in step with the server. It pulls pages of remote records and uploads
 * local records that are not yet synced. Per-user cursors are stored under keys suffixed with the
 * uid (the local user row); the server is sent the user's server id.
 */
object WristDataSync {

    /**
     * Both are created on first use and shared by every sync call on this object.
     */
    private val apiService by lazy { WristDataService() }
    private val spHelper by lazy { ConfigPreferences.getCachedInstance() }

    @JvmStatic
    fun onSyncRequest(context: Context, type: Int) {
        // 0 pulls history and 1 uploads; any other type does nothing.
        when (type) {
            0 -> {
                // 拉取正常数据
                pullHistory()
            }

            1 -> {
                // 上传正常数据
                uploadWristData()
            }
        }
    }

    /**
     * 拉取服务器数据
     */
    private fun pullHistory() {
        val user = UserManager.getCachedUser() ?: return
        val uid = user.id

        val cacheBeginTime = spHelper.getLong("key_history_begin_time" + uid, 0L) // 如果没有值默认为0L
        val cacheEndTime = spHelper.getLong("key_history_end_time" + uid, 0L) // 如果没有值默认为0L
        // End 0 pulls with no bounds; an end with begin 0 pulls up to that end; both set pull
        // between them. For example, begin 0 and end 1500 give pullHistoryRange(user, null, 1500).
        if (cacheEndTime == 0L) {
            // 第一次拉取
            pullHistoryRange(user, null, null)
        } else if (cacheBeginTime == 0L) {
            // 第二次拉取
            pullHistoryRange(user, null, cacheEndTime)
        } else {
            pullHistoryRange(user, cacheBeginTime, cacheEndTime)
        }
    }

    /**
     * 上传本地数据
     */
    private fun uploadWristData() {
        // A cached user is required here; the !! throws when there is none.
        val user = UserManager.getCachedUser()!!
        val uid = user.id

        //从数据库中获取未同步的手环数据
        val unsync: List<WristDataModel> = WristDataRepository.getUnsyncedData(uid.toString())
        if (unsync.isNotEmpty()) {
            Logger.logDebug("WristDataService", "上传手环数据到服务器: ${unsync.size}----$unsync")
            for (index in unsync.indices) {
                Logger.logDebug("WristDataService", "处理前离线数据时间戳: day_time_stamp:${unsync[index].dayTimeStamp}--sleepStartTime:${unsync[index].sleepStartTime}--sleepEndTime:${unsync[index].sleepEndTime}")

                val item = unsync[index]
                // The server takes seconds, so each time is divided by 1000: 86400000 ms becomes
                // 86400.
                item.dayTimeStamp = item.dayTimeStamp / 1000
                item.sleepStartTime = item.sleepStartTime / 1000
                item.sleepEndTime = item.sleepEndTime / 1000
            }

            val upload: MutableList<DailyHealthRecord> = mutableListOf()
            for (data in unsync) {
                // Each record is sent under user.userId, the server's id, not the local uid.
                upload.add(WristDataMapper.toHealthRecordFromDataModel(data).also { it.userId = user.userId }) // b_user_id: the server's id
            }

            apiService.saveWristbands(user.userId.toString(), upload).subscribe({ saveResultBean: SaveResultBean ->
                Logger.logDebug("WristDataService", "上传手环数据到服务器成功--$saveResultBean")
                val ids: List<Long> = saveResultBean.ids

                for (index in upload.indices) {
                    val record = upload[index]
                    // Ids are matched by position, so the response must hold one id per uploaded
                    // record in the same order; upload[2] takes ids[2].
                    record.serverRowId = ids[index]

                    // 秒转毫秒，用于存入数据库
                    record.dayTimeStamp = record.dayTimeStamp!! * 1000
                    record.sleepStartTime = record.sleepStartTime!! * 1000
                    record.sleepEndTime = record.sleepEndTime!! * 1000
                    record.userId = uid // kept under the local user again

                    WristDataRepository.updateDataTime(uid, record)
                }
            }, {
                // A failure is only logged; no local record is updated.
                Logger.logDebug("WristDataService", "上传手环数据到服务器失败--${it}")
            })
        }
    }

    /**
     * 分时段拉取数据
     *
     * @param user      用户
     * @param beginTime 开始时间
     * @param endTime   结束时间
     */
    private fun pullHistoryRange(user: UserModel, beginTime: Long?, endTime: Long?) {
        Logger.logDebug("WristDataService", "从服务器拉取手环数据")
        val uid = user.id.toString()

        // The server is queried with the server user id, while results are stored under the local
        // uid.
        apiService.listWristbands(user.userId.toString(), beginTime, endTime).subscribe({ wristBandListResponse: WristBandListResponse ->
            Logger.logDebug("WristDataService", "从服务器拉取手环数据成功--$wristBandListResponse")

            // 保存拉取下来的数据到数据库
            WristDataRepository.mergeWristbands(uid, wristBandListResponse.wristbands as ArrayList<WristBandListResponse.Item>)

            // 记录上次拉取结束时间用于下次拉取
            spHelper.editConfig().putLong("key_history_end_time" + uid, wristBandListResponse.endTime).commit()

            // A page of 300 or more items is taken as not the last; pullHistory runs again and,
            // with the end cursor now set, asks for the next range.
            if (wristBandListResponse.wristbands.size >= 300) {
                // 数据未全部拉取完
                Logger.logDebug(
                    "WristDataService",
                    "继续同步手环数据--本次同步到：${DateUtils.formatDate(Date(wristBandListResponse.endTime * 1000))}"
                )
                pullHistory() // 继续拉取
            } else {
                // 数据全部拉取完毕，下次拉取时去服务器从头拉取
                Logger.logDebug("WristDataService", "手环数据已全部拉取--当前时间:${DateUtils.getCurrentTime()}")
                // After the last page the end cursor returns to 0 and the begin cursor is set to
                // the current time in seconds; the next pullHistory then sees end 0 and takes its
                // first branch, with no bounds.
                spHelper.editConfig().putLong("key_history_end_time" + uid, 0L).commit()
                spHelper.editConfig().putLong("key_history_begin_time" + uid, DateUtils.getNowSeconds()).commit()
            }
        }, {
            Logger.logDebug("WristDataService", "从服务器拉取手环数据失败--$it")
        })
    }
}
