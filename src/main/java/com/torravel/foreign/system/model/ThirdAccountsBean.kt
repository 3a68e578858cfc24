package com.torravel.foreign.system.model

import com.google.gson.annotations.SerializedName

/** A Google or Facebook account and whether it is linked to the signed-in account (1 linked, 0 not, -1 no action). */
class ThirdAccountsBean(
    @SerializedName("third_party") var thirdParty: String = "",
    @SerializedName("bind_status") var bindStatus: Int = 1
)
