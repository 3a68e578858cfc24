package app.health.common.util

import com.google.gson.annotations.SerializedName

/** The envelope every server answer carries. */
open class BaseResult {
    @SerializedName("status_code")
    var code: Int = 0

    @SerializedName("status_message")
    var message: String? = null
}
