/*
 * Keeps one secret key per serverId and mac in EncryptionKeyRecord rows, with serverId stored in
 * the User_id column. saveSecret overwrites the key of an existing pair or inserts a new row.
 * getSecretInfos lists every row for a serverId, and deleteSecretInfos removes a given list in one
 * transaction.
 */
package app.measure

import app.database.DbHelper
import app.model.EncryptionKeyRecord
import com.torravel.foreign.domain.user.dao.ScaleSecretInfoDao.Properties

object ScaleSecretInfoStore {
    private val dao by lazy { DbHelper.daoSession.scaleSecretInfoDao }
    fun saveSecret(serverId: String, secretKey: String, mac: String) {
        val entity: EncryptionKeyRecord? = dao.queryBuilder()
            .where(Properties.User_id.eq(serverId), Properties.Mac.eq(mac))
            .limit(1)
            .unique()

        if (entity != null) {
            entity.secretKey = secretKey
            dao.update(entity)
        } else {
            EncryptionKeyRecord().apply {
                this.mac = mac
                this.userId = serverId
                this.secretKey = secretKey
                dao.insertOrReplace(this)
            }
        }
    }

    fun getSecretInfos(serverId: String): List<EncryptionKeyRecord> {
        val rs = dao.queryBuilder().where(Properties.User_id.eq(serverId)).build().list()
        return rs ?: listOf()
    }

    fun deleteSecretInfos(infos: List<EncryptionKeyRecord>) {
        dao.deleteInTx(infos)
    }
}
