/*
 * Persists StorageData rows through a DAO fetched lazily from DbHelper: saveAll inserts or
 * replaces each item one at a time, deleteAll empties the table and loadAll reads back every row.
 */
package app.data.storage

import app.database.DbHelper
import app.data.StorageData
import com.torravel.foreign.domain.measure.dao.StorageDataDao

object StorageDataRepository {

    private val dao: StorageDataDao by lazy { DbHelper.daoSession.storageDataDao }

    fun saveAll(list: List<StorageData>) {
        for (item in list) {
            dao.insertOrReplace(item)
        }
    }

    fun deleteAll() {
        dao.deleteAll()
    }

    fun loadAll(): List<StorageData> {
        return dao.queryBuilder().list()
    }

}
