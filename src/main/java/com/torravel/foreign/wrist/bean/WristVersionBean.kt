package com.torravel.foreign.wrist.bean

import com.google.gson.annotations.SerializedName

/** The newest firmware the server offers for a band model. */
class WristVersionBean {
    @SerializedName("wristband_upgrade")
    val wristbandUpgrade: Upgrade? = null

    class Upgrade {
        @SerializedName("version")
        var version: Int = 0

        @SerializedName("down_url")
        var downUrl: String? = null
    }
}
