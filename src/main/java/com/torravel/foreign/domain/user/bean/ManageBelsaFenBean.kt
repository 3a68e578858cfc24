package com.torravel.foreign.domain.user.bean

import com.google.gson.annotations.SerializedName

/** The users kept on one Wi-Fi scale (scale_users/list_scale_user_with_detail). */
class ManageBelsaFenBean {
    @SerializedName("scale_users")
    var scaleUsers: List<ScaleUsersBean>? = null
}
