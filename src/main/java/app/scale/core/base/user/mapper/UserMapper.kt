package app.scale.core.base.user.mapper

import app.data.entity.UserEntity
import com.google.gson.Gson
import com.google.gson.JsonObject

/** Reads a user row from a server answer (its fields are at the top level of the object). */
class UserMapper {

    private val gson = Gson()

    fun transform(json: JsonObject): UserEntity {
        return gson.fromJson(json, UserEntity::class.java)
    }
}
