/*
 * Runs per-user sync of measured data and reports progress through local broadcasts that carry the
 * user id. syncingUsers marks users with a round in flight, and pendingUsers records triggers that
 * arrive during one. performSync uploads stored offline records if any exist, otherwise it pulls
 * server data, and it subscribes a MeasuredDataSubscriber on the main thread. The subscriber
 * starts another round while the record's flag is 1 or offline data remain. A round that does not
 * continue clears the user's syncing mark and re-runs triggerSync once if a trigger was queued.
 * triggerSync must run first, because it stores the context that every broadcast uses.
 */
package app.sync

import androidx.collection.LongSparseArray
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import rx.android.schedulers.AndroidSchedulers
import android.content.Context
import android.content.Intent
import app.measure.UserRepository
import app.debug.log.Logger
import app.measure.device.MeasuredDataRepository
import com.torravel.foreign.base.DefaultSubscriber
import com.torravel.foreign.domain.measure.dao.MeasureDataRecord

object MeasuredDataSync {
    val ACTION_MEASURED_DATA_UPDATE = "action_measured_data_update"
    private val ACTION_MEASURED_DATA_UPDATE_ERROR = "action_measured_data_update_error"
    val ACTION_MEASURED_DATA_UPDATE_ALL = "action_measured_data_update_all"

    /**
     * This is set on every triggerSync. sendBroadcast reads it, so a broadcast before the first
     * trigger would fail on the uninitialised property.
     */
    private lateinit var mContext: Context
    /**
     * A user's entry is true from performSync until the round completes without continuing, or
     * fails.
     */
    private val syncingUsers = LongSparseArray<Boolean>()
    private val pendingUsers = mutableSetOf<Long>()
    /**
     * The repository is created on first use.
     */
    private val syncServiceLazy: Lazy<UserRepository> = lazy { UserRepository() }
    private val syncService: UserRepository get() = syncServiceLazy.value

    @JvmStatic
    fun triggerSync(context: Context, userId: Long) {
        // The context is kept for broadcasts sent later from subscriber callbacks.
        mContext = context
        // Returns early for user id 0, for a user whose syncingUsers entry is already true, or
        // when no local user exists. A null entry does not equal true, so it counts as not
        // syncing. A trigger for a user already syncing is kept, and one more round runs when the
        // current one ends.
        if (syncingUsers.get(userId) == true) pendingUsers.add(userId)
        if (userId == 0L || syncingUsers.get(userId) == true || !syncService.hasLocalUser()) {
            return
        }

        performSync(userId)
    }

    /**
     * Returns the live map, not a copy, so callers see changes as they happen and can change it.
     */
    fun getSyncingUsers(): LongSparseArray<Boolean> {
        return syncingUsers
    }

    private fun sendBroadcast(action: String, userId: Long) {
        val intent = Intent(action).putExtra("key_user_id", userId)
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
    }

    private fun performSync(userId: Long) {
        // The user is marked before subscribing, so triggers during this round are queued instead
        // of starting a parallel one.
        syncingUsers.put(userId, true)

        // 有离线数据时先上传，否则拉取服务器数据
        val offlineList = MeasuredDataRepository.instance.listOfflineModels()
        val dataObservable =
            if (offlineList.isNotEmpty()) {
                MeasuredDataRepository.instance.uploadAndSync(userId, offlineList)
            } else {
                MeasuredDataRepository.instance.syncData(userId)
            }

        // Subscriber callbacks, and so all changes to the shared collections made there, run on
        // the main thread.
        dataObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(MeasuredDataSubscriber(userId))
    }

    class MeasuredDataSubscriber(private val userId: Long) : DefaultSubscriber<MeasureDataRecord?>() {
        /**
         * When true, the next round now owns the syncing mark, so this subscriber's completion
         * leaves the state alone.
         */
        private var continued = false

        override fun onNext(t: MeasureDataRecord?) {
            if (t == null) {
                return
            }

            // Another round is needed when the server flags the record with 1 or offline records
            // are still stored.
            if (t.flag == 1 || MeasuredDataRepository.instance.countOfflineData() > 0) {
                Logger.logDebug("hdr", "数据没有同步完,继续同步")
                continued = true
                performSync(userId)
                // The intermediate update is broadcast after the next round has been requested.
                sendBroadcast(ACTION_MEASURED_DATA_UPDATE, userId)
            } else {
                Logger.logDebug("hdr", "数据同步完成")
                sendBroadcast(ACTION_MEASURED_DATA_UPDATE_ALL, userId)
            }
        }

        override fun onCompleted() {
            super.onCompleted()
            if (continued) return
            getSyncingUsers().remove(userId)
            // A trigger queued during the round is replayed once after the syncing mark is
            // cleared.
            if (pendingUsers.remove(userId)) triggerSync(mContext, userId)
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            // An error clears the syncing mark but does not replay pendingUsers. A queued entry
            // stays until a later round completes.
            getSyncingUsers().remove(userId)
            sendBroadcast(ACTION_MEASURED_DATA_UPDATE_ERROR, userId)
        }
    }
}
