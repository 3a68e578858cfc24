/*
 * Gson model of the area lookup response; success means status_code is exactly 20000, and method
 * carries the returned value.
 */
package app.net.area

import com.google.gson.annotations.SerializedName

data class AreaResult(
    @SerializedName("status_code") private var code: Int = 0,
    @SerializedName("status_message") private var statusMessage: String? = null,
    @SerializedName("method") val method: Int = 0
)
{
    val isSuccess: Boolean
        get() = code == 20000

}
