/*
 * Stores named settings as text values, each scoped by a user id that defaults to 0. put converts
 * the value to text and writes it over any row with the same name and user. The typed getters
 * parse that text back, falling back to the default only when no row exists. remove deletes one
 * setting, and clearNonRemovable deletes all rows with removable 0.
 */
package app.systemconfig

import app.model2.SystemConfig
import app.database.DbHelper
import com.torravel.foreign.domain.system.dao.SystemConfigDao
import com.torravel.foreign.domain.system.dao.SystemConfigDao.Properties

object SystemConfigHelper {
    private val dao: SystemConfigDao by lazy { DbHelper.daoSession.systemConfigDao }

    fun getAll(): List<SystemConfig> = dao.loadAll()

    /**
     * A null value is saved as an empty string, a Boolean as 1 or 0, and anything else through
     * toString, so 42 is saved as 42.
     */
    fun put(name: String, value: Any?, userId: Long = 0, removable: Int = 0) {
        val v = value ?: ""
        val config = SystemConfig().apply {
            this.name = name
            // booleans are stored as "1" / "0"
            this.value =
                if (v is Boolean) (if (v) "1" else "0") else v.toString()
            this.userId = userId
            this.removable = removable
        }

        val existing = dao.queryBuilder()
            .where(
                Properties.Name.eq(name),
                Properties.User_id.eq(userId)
            )
            .limit(1)
            .unique()

        // reuse the stored row's id so insertOrReplace overwrites it
        if (existing != null) {
            config.id = existing.id
        }

        dao.insertOrReplace(config)
    }

    fun getBoolean(name: String, defaultValue: Boolean, userId: Long = 0): Boolean {
        val config = dao.queryBuilder()
            .where(
                Properties.Name.eq(name),
                Properties.User_id.eq(userId)
            )
            .limit(1)
            .unique()

        if (config != null) {
            // Any stored number other than 1 reads as false, and text that is not a whole number
            // makes toInt throw NumberFormatException instead of returning the default.
            return config.value.toInt() == 1
        }
        return defaultValue
    }

    fun getString(name: String, defaultValue: String, userId: Long = 0): String {
        val config = dao.queryBuilder()
            .where(
                Properties.Name.eq(name),
                Properties.User_id.eq(userId)
            )
            .limit(1)
            .unique()

        return config?.let { it.value.toString() } ?: defaultValue
    }

    fun getInt(name: String, defaultValue: Int, userId: Long = 0): Int {
        val config = dao.queryBuilder()
            .where(
                Properties.Name.eq(name),
                Properties.User_id.eq(userId)
            )
            .limit(1)
            .unique()

        // The stored text must parse as an Int. The default covers only a missing row, not text
        // that fails to parse.
        return config?.let { it.value.toInt() } ?: defaultValue
    }

    fun getLong(name: String, defaultValue: Long, userId: Long = 0): Long {
        val config = dao.queryBuilder()
            .where(
                Properties.Name.eq(name),
                Properties.User_id.eq(userId)
            )
            .limit(1)
            .unique()

        // The same rule applies as for getInt: text that is not a valid Long throws rather than
        // falling back to the default.
        return config?.let { it.value.toLong() } ?: defaultValue
    }

    fun remove(name: String, userId: Long) {
        val config = dao.queryBuilder()
            .where(
                Properties.Name.eq(name),
                Properties.User_id.eq(userId)
            )
            .limit(1)
            .unique()

        // Nothing happens when no row matches the name and user.
        config?.let { dao.delete(it) }
    }

    /**
     * Deletes every row whose removable field is 0, across all users and the default scope alike.
     */
    fun clearNonRemovable() {
        val configs = dao.queryBuilder()
            .where(Properties.Removable.eq(0))
            .list()

        configs.forEach { dao.delete(it) }
    }
}
