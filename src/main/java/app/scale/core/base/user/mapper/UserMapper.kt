package app.scale.core.base.user.mapper

import app.data.entity.UserEntity
import app.util.date.DateUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

/** Reads a user row from a server answer (its fields are at the top level of the object). */
class UserMapper {

    /** Birthdays come as "yyyy-MM-dd". */
    private val gson = GsonBuilder().setDateFormat(DateUtils.BIRTHDAY_FORMAT).create()

    fun transform(json: JsonObject): UserEntity {
        return gson.fromJson(json, UserEntity::class.java)
    }
}
