package app.api.client

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * Blocking form client of the app's server. Every call sends the RequestParams as a form (or as
 * query parameters for GET and DELETE), adds the session key once signed in, and answers the
 * response body parsed as a JSON object, or null when the request fails or the body is no object.
 */
class ApiClient private constructor() {

    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    fun getRequest(url: String, params: RequestParams?): JsonObject? = execute("GET", url, params)

    fun postRequest(url: String, params: RequestParams?): JsonObject? = execute("POST", url, params)

    fun putRequest(url: String, params: RequestParams?): JsonObject? = execute("PUT", url, params)

    fun deleteRequest(url: String, params: RequestParams?): JsonObject? = execute("DELETE", url, params)

    fun get(url: String, params: RequestParams?): JsonObject? = getRequest(url, params)

    fun post(url: String, params: RequestParams?): JsonObject? = postRequest(url, params)

    fun delete(url: String, params: RequestParams?): JsonObject? = deleteRequest(url, params)

    private fun execute(method: String, url: String, params: RequestParams?): JsonObject? {
        val values = LinkedHashMap<String, String>()
        params?.params?.let { values.putAll(it) }
        if (ApiConfig.sessionKey.isNotEmpty() && !values.containsKey(SESSION_KEY)) {
            values[SESSION_KEY] = ApiConfig.sessionKey
        }
        return try {
            val builder = Request.Builder()
            if (method == "GET" || method == "DELETE") {
                val httpUrl = HttpUrl.parse(url) ?: return null
                val urlBuilder = httpUrl.newBuilder()
                values.forEach { (k, v) -> urlBuilder.addQueryParameter(k, v) }
                builder.url(urlBuilder.build())
                if (method == "DELETE") builder.delete() else builder.get()
            } else {
                val form = FormBody.Builder()
                values.forEach { (k, v) -> form.add(k, v) }
                builder.url(url).method(method, form.build())
            }
            client.newCall(builder.build()).execute().use { response ->
                val body = response.body()?.string()
                if (!response.isSuccessful || body.isNullOrEmpty()) return null
                val element = JsonParser.parseString(body)
                if (element.isJsonObject) element.asJsonObject else null
            }
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        const val SESSION_KEY = "terminal_user_session_key"

        @JvmStatic
        val instance: ApiClient by lazy { ApiClient() }
    }
}
