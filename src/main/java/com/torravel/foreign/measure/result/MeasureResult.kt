package com.torravel.foreign.measure.result

import app.data.LastMeasureData
import com.google.gson.annotations.SerializedName

/** The server's list of weighings no user was assigned to (measurements/get_invalid_data). */
class MeasureResult {
    @SerializedName("status_code")
    var code: Int = 0

    @SerializedName("measurements")
    var measurements: List<LastMeasureData> = emptyList()
}
