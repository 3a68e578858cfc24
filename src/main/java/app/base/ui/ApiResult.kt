/*
 * Holds a response status code and optional message, read by Gson.
 */
package app.base.ui

import com.google.gson.annotations.SerializedName

data class ApiResult(
    @SerializedName("status_code")
    val code: Int,
    @SerializedName("status_message")
    val message: String?
)
