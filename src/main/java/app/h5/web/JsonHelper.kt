/*
 * Wraps one lazily created Gson instance for converting to and from JSON strings. It also flattens
 * a JSON object into a map of its non-empty string values.
 */
package app.h5.web

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

object JsonHelper {

    private val gsonHolder: Gson by lazy { Gson() }
    private val parser: JsonParser by lazy { JsonParser() }

    fun <T> fromJson(json: String, clz: Class<T>): T {
        return gsonHolder.fromJson(json, clz)
    }

    fun toJson(obj: Any): String {
        return gsonHolder.toJson(obj)
    }

    fun toStringMap(jsonObject: JsonObject): MutableMap<String, String> {
        val map = HashMap<String, String>()
        for (entry in jsonObject.entrySet()) {
            // Entries that are missing, JSON null or empty as text are skipped. A nested object as
            // a value makes asString throw.
            if (entry.value != null && !entry.value.isJsonNull && !TextUtils.isEmpty(entry.value.asString)) {
                map[entry.key] = entry.value.asString
            }
        }
        return map
    }
}
