package app.scale.core.base.user.mapper

import app.data.entity.UserEntity
import app.util.date.DateUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

/** Reads a user row from a server answer (its fields are at the top level of the object). */
class UserMapper {

    /** Birthdays come as "yyyy-MM-dd". */
    private val gson = GsonBuilder().setDateFormat(DateUtils.BIRTHDAY_FORMAT).create()

    /** The row is the server's, so it is synced (syncStatus 0, as a baby's removal reads it). */
    fun transform(json: JsonObject): UserEntity {
        return gson.fromJson(json, UserEntity::class.java).apply { syncStatus = 0 }
    }
}
