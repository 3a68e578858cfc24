package com.torravel.foreign.base

import com.google.gson.annotations.SerializedName

/** The server's answer envelope: status_code (20000 = success), status_message and the payload. */
class BaseResponse<T> {
    @SerializedName("status_code")
    var statusCode: Int = 0

    @SerializedName("status_message")
    var statusMessage: String? = null

    @SerializedName("data")
    var data: T? = null
}
