/*
 * Keeps one BelsaFenInfo row per user and device mac, with lookups, lists of rows still flagged
 * for upload or modification, and deletes by mac, by user, by index or of everything. save copies
 * an existing row's id into the bean, so insertOrReplace overwrites that row instead of adding a
 * duplicate.
 */
package app.measure

import app.database.DbHelper
import app.model.BelsaFenInfo
import com.torravel.foreign.domain.user.dao.BelsaFenInfoDao.Properties

object BelsaFenInfoStore {
    private val dao by lazy { DbHelper.daoSession.belsaFenInfoDao }
    fun save(bean: BelsaFenInfo) {
        val old = dao.queryBuilder().where(Properties.User_id.eq(bean.userId), Properties.Mac.eq(bean.mac))
            .limit(1)
            .unique()

        old?.let { bean.id = old.id }

        dao.insertOrReplace(bean)
    }

    fun getByUserAndMac(userId: String, mac: String): BelsaFenInfo? {
        return dao.queryBuilder().where(Properties.User_id.eq(userId), Properties.Mac.eq(mac))
            .limit(1)
            .unique()
    }

    fun getNotUploaded(): List<BelsaFenInfo> {
        return dao.queryBuilder().where(Properties.HasUpload.eq(false)).build().list() ?: listOf()
    }

    /**
     * Picks rows whose HasModify is false and whose Method is above zero, so rows with Method 0
     * are left out.
     */
    fun getPendingModify(): List<BelsaFenInfo> {
        return dao.queryBuilder().where(Properties.HasModify.eq(false), Properties.Method.gt(0))
            .build().list() ?: listOf()
    }

    /**
     * Deletes every row with this mac across all users, one delete call per row.
     */
    fun deleteByMac(mac: String) {
        (dao.queryBuilder().where(Properties.Mac.eq(mac)).build().list() ?: listOf()).forEach {
            dao.delete(it)
        }
    }

    fun deleteByMacAndUser(mac: String, userId: String) {
        val data = dao.queryBuilder().where(Properties.Mac.eq(mac), Properties.User_id.eq(userId))
            .limit(1)
            .unique()

        if (data != null) {
            dao.delete(data)
        }
    }

    /**
     * Deletes every row with this index, whatever its user or mac.
     */
    fun deleteByIndex(index: Int) {
        (dao.queryBuilder().where(Properties.Index.eq(index)).build().list() ?: listOf()).forEach {
            dao.delete(it)
        }
    }

    fun deleteAll() {
        dao.deleteAll()
    }
}
