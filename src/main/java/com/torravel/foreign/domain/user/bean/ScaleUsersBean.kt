package com.torravel.foreign.domain.user.bean

import com.google.gson.annotations.SerializedName

/** One user kept on a Wi-Fi scale, as the server lists it. */
class ScaleUsersBean {
    @SerializedName("user_id")
    var userId: String? = null

    @SerializedName("username")
    var userName: String? = null

    @SerializedName("avatar")
    var avatar: String? = null

    @SerializedName("gender")
    var gender: Int = 0

    @SerializedName("created_at")
    var createTime: String? = null
}
