/*
 * Keeps the locally cached girth measurements and girth goals in step with the server for the
 * logged-in user. Each sync entry point first tries to upload unsynced local records, and only
 * when nothing was sent does it fetch the server copy instead, so one call does an upload or a
 * download, never both. Uploads mark the sent records as synced in GirthRepository once the server
 * answers. Downloads merge server data into GirthRepository and then send a local broadcast so
 * listeners can reload. All network work runs through subscriptions, so the methods return before
 * any result arrives.
 */
package app.girth.cache

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.config.prefs.ConfigPreferences
import app.debug.log.Logger
import app.girth.mapper.GirthMapper
import app.h5.web.JsonHelper
import app.measure.UserRepository
import com.google.gson.JsonObject
import com.torravel.foreign.base.DefaultSubscriber
import com.torravel.foreign.girth.model.OnDownloadGirthGoalModel
import com.torravel.foreign.girth.model.OnDownloadGirthModel
import com.torravel.foreign.girth.model.OnUploadGirthGoalModel
import com.torravel.foreign.girth.model.OnUploadGirthResultModel
import com.torravel.foreign.user.model.UserManager

object GirthMeasuredDataHelper {
    /**
     * Created on first use and shared by every method here; each one checks hasLocalUser on it
     * before touching the repository or network.
     */
    private val session: UserRepository by lazy {
        UserRepository()
    }

    /**
     * The Boolean from uploadGirths only says an upload was started, so a caller with pending
     * local records gets no download until a later call finds nothing left to send.
     */
    fun syncGirths(userId: Long, context: Context) {
        if (uploadGirths(userId)) {
            return
        }
        downloadGirths(userId, context)
    }

    fun syncGoals(userId: Long, context: Context) {
        if (uploadGoals()) {
            return
        }
        downloadGoals(userId, context)
    }

    /**
     * \brief 上传尚未同步服务器的体围记录.
     */
    fun uploadGirths(userId: Long): Boolean {
        if (session.hasLocalUser().not()) {
            // No logged-in user, skip uploading measured data.
            return false
        }

        // 查找尚未同步成功的体围记录.
        val unSyncedGirths = GirthRepository.getUnsyncedGirths(userId)

        if (unSyncedGirths.isEmpty()) {
            return false
        }

        // Records are mapped in list order; the success handler relies on that order to pair each
        // record with a returned id.
        val uploadModels = unSyncedGirths.map { GirthMapper.toUploadModel(it) }

        val subscription = GirthRepository.uploadGirths(uploadModels)

        subscription.subscribe(object : DefaultSubscriber<OnUploadGirthResultModel?>() {
            override fun onNext(onUploadBodyFatResultModel: OnUploadGirthResultModel?) {
                super.onNext(onUploadBodyFatResultModel)
                Logger.logDebug("GirthMeasuredDataHelper", "上传体围记录成功")
                // The id at position index is written to the record at the same position, so the
                // third unsynced record gets girthIds[2]; status 1 is then saved so
                // getUnsyncedGirths no longer returns it. If the model or its id list is null,
                // nothing is marked and the records stay pending for the next sync.
                onUploadBodyFatResultModel?.girthIds?.let { girthIds ->
                    unSyncedGirths.forEachIndexed { index, record ->
                        record.setGirthId(girthIds[index])
                        // 记录已同步成功.
                        record.setStatusType(1)
                        GirthRepository.saveGirth(record)
                    }
                }
            }

            // A failed upload only logs; the records keep their unsynced status and are sent again
            // on a later call.
            override fun onError(e: Throwable) {
                super.onError(e)
                Logger.logDebug("GirthMeasuredDataHelper", "上传体围记录失败----${e.localizedMessage}")
            }
        })

        // True means a request was sent, not that it succeeded, since the subscription finishes
        // asynchronously.
        return true
    }

    /**
     * \brief 上传尚未同步的已完成围度目标.
     */
    fun uploadGoals(): Boolean {
        if (session.hasLocalUser().not()) {
            return false
        }

        // The user id comes from the cached user rather than a parameter, so syncGoals ignores the
        // userId it receives for the upload step.
        val cachedUserModel = UserManager.getCachedUser() ?: return false

        // 查找尚未同步的体围目标.
        val unSyncedGoals = GirthRepository.getUnsyncedGirthGoals(userId = cachedUserModel.userId)

        if (unSyncedGoals.isEmpty()) {
            return false
        }

        val goals = unSyncedGoals.map {
            val model = OnUploadGirthGoalModel()
            model.setUser_id(it.userId)
            model.setGirth_type(it.girthType)
            model.setFinish_goal_at(it.finishGoalAt)
            model.setFinish_value(it.finishValue)
            model.setFinish_unit(it.finishUnit)
            model
        }

        // All pending goals are sent together as one JSON array in a single request.
        val subscription = GirthRepository.finishGirthGoals(JsonHelper.toJson(goals))

        subscription.subscribe(object : DefaultSubscriber<JsonObject?>() {
            override fun onNext(value: JsonObject?) {
                super.onNext(value)
                Logger.logDebug("GirthMeasuredDataHelper", "上传围度已完成目标成功")
                // Any response that is not an error marks every goal in this batch as sent; the
                // response content itself is not read.
                unSyncedGoals.forEach {
                    it.setStatus(1)
                    GirthRepository.saveGirthGoal(it)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                Logger.logDebug("GirthMeasuredDataHelper", "上传围度已完成目标失败-------${e.localizedMessage}")
            }
        })

        return true
    }

    /**
     * \brief 下载服务器的体围记录.
     */
    fun downloadGirths(userId: Long, context: Context) {
        if (session.hasLocalUser().not()) {
            // No logged-in user, skip downloading measured data.
            return
        }

        val subscription = GirthRepository.downloadGirths(userId)

        subscription.subscribe(object : DefaultSubscriber<OnDownloadGirthModel?>() {
            override fun onNext(onDownloadGirthModel: OnDownloadGirthModel?) {
                super.onNext(onDownloadGirthModel)
                Logger.logDebug("GirthMeasuredDataHelper", "拉取体围记录成功")
                onDownloadGirthModel?.let {
                    // Server deletions are applied before new records are inserted.
                    it.deletedGirthIds.forEach { deletedId ->
                        // Delete local stored girth records of the deleted ids from server.
                        GirthRepository.deleteGirth(deletedId)
                    }

                    it.girths.forEach { downloadedGirth ->
                        val record = GirthMapper.toRecord(downloadedGirth)

                        // Records already stored locally are left as they are, so a repeated
                        // download does not duplicate them.
                        GirthRepository.insertGirthIfAbsent(record)
                    }

                    // The timestamp is kept per user by appending the id to the key, e.g. user 42
                    // gives girth_last_updated_at42; commit writes synchronously before the
                    // broadcast goes out.
                    ConfigPreferences.getCachedInstance()
                        .editPersistent()
                        .putLong("girth_last_updated_at" + userId, it.lastUpdatedAt)
                        .commit()

                    // Sent only when the response model is non-null, after all deletes and inserts
                    // are done.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("broadcast_girth_data_update"))
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                Logger.logDebug("GirthMeasuredDataHelper", "拉取体围记录失败-----${e.localizedMessage}")
            }
        })
    }

    /**
     * \brief 下载服务器记录的体围目标.
     */
    fun downloadGoals(userId: Long, context: Context) {
        if (session.hasLocalUser().not()) {
            return
        }

        val subscription = GirthRepository.downloadGirthGoals(userId)
        subscription.subscribe(object : DefaultSubscriber<OnDownloadGirthGoalModel?>() {
            override fun onNext(onDownloadGirthGoalModel: OnDownloadGirthGoalModel?) {
                super.onNext(onDownloadGirthGoalModel)
                Logger.logDebug("GirthMeasuredDataHelper", "拉取围度目标记录成功")
                onDownloadGirthGoalModel?.let {
                    it.girthGoals.forEach { girthGoal ->
                        val userId = girthGoal.userId
                        val type = girthGoal.girthType

                        val localGoal = GirthRepository.getGirthGoal(userId, type)

                        // For example, a local goal set up at 200 and a server goal at 150 keeps
                        // the local value; if the local goal is missing or its setupGoalAt is
                        // null, the server goal is saved.
                        if (localGoal?.setupGoalAt?.let { setupGoalAt -> setupGoalAt >= girthGoal.setupGoalAt } == true) {
                            // 本地已配置过更新的目标值，不用更新本地数据（保留本地配置的目标值）.
                            return@forEach
                        }
                        val saved = GirthMapper.goalFromDownload(girthGoal)
                        GirthRepository.saveGirthGoal(saved)
                    }

                    // Sent once after the loop, even if every downloaded goal was skipped.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("broadcast_girth_goal_data_update"))
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                Logger.logDebug("GirthMeasuredDataHelper", "拉取围度目标记录失败------${e.localizedMessage}")
            }
        })
    }
}
