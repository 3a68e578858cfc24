package app.util.param

import app.api.client.RequestParams

/**
 * Puts a secret (a password or a token) into the form: under the given key, or under "password"
 * when the key is null.
 */
object ParamHelper {

    @JvmStatic
    fun addParam(params: RequestParams, value: String?, key: String?) {
        params.put(key ?: "password", value)
    }

    @JvmStatic
    fun putPassword(params: RequestParams, value: String?, key: String?) {
        addParam(params, value, key)
    }
}
