/*
 * Stores a synced flag for each user and device mac. getSyncInfo reads the flag, and saveSyncState
 * writes it by updating the existing row or inserting a new one. The two delete methods remove
 * every row for a given user or for a given mac.
 */
package app.measure

import app.database.DbHelper
import app.model.BelsaFenInfoSync
import com.torravel.foreign.domain.user.dao.BelsaFenInfoSyncDao

object BelsaFenInfoSyncStore {
    private val dao by lazy { DbHelper.daoSession.belsaFenInfoSyncDao }
    fun getSyncInfo(userId: String, mac: String): BelsaFenInfoSync? {
        return dao.queryBuilder()
            .where(BelsaFenInfoSyncDao.Properties.User_id.eq(userId), BelsaFenInfoSyncDao.Properties.Mac.eq(mac))
            .limit(1)
            .unique()
    }

    fun deleteByUser(userId: String) {
        (dao.queryBuilder().where(BelsaFenInfoSyncDao.Properties.User_id.eq(userId))
            .build()
            .list() ?: listOf()).forEach {
            dao.delete(it)
        }
    }

    /**
     * Only the synced flag changes on an existing row. A missing pair gets a new BelsaFenInfoSync
     * with all three fields set before it is inserted, so each user and mac pair keeps a single
     * row when saved through here.
     */
    fun saveSyncState(userId: String, mac: String, synced: Boolean) {
        val existing = dao.queryBuilder()
            .where(BelsaFenInfoSyncDao.Properties.User_id.eq(userId), BelsaFenInfoSyncDao.Properties.Mac.eq(mac))
            .limit(1)
            .unique()
        if (existing != null) {
            existing.synced = synced
            dao.update(existing)
        } else {
            BelsaFenInfoSync().apply {
                this.userId = userId
                this.mac = mac
                this.synced = synced
                dao.insertOrReplace(this)
            }
        }
    }

    fun deleteByMac(mac: String) {
        (dao.queryBuilder().where(BelsaFenInfoSyncDao.Properties.Mac.eq(mac))
            .build()
            .list() ?: listOf()).forEach {
            dao.delete(it)
        }
    }
}
