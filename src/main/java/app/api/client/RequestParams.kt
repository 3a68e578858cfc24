package app.api.client

/**
 * Form parameters of one request: names to string values, in the order they were put.
 */
class RequestParams() {

    val params: LinkedHashMap<String, String> = LinkedHashMap()

    constructor(source: Map<String, String>) : this() {
        params.putAll(source)
    }

    /** A null value is left out. */
    fun put(key: String, value: Any?) {
        if (value != null) {
            params[key] = value.toString()
        }
    }

    operator fun set(key: String, value: Any?) = put(key, value)

    fun get(key: String): String? = params[key]

    override fun toString(): String = params.toString()
}
