package com.torravel.foreign.measure.bean

import com.google.gson.annotations.SerializedName

/** A brand banner (banners/list_banner_for_brand): its picture and where a tap leads. */
class AdvertBean {
    var picture: String? = null
    /** 1 = a deal of the brand mall, otherwise a link. */
    var category: Int = 0
    @SerializedName("deal_category")
    var dealCategory: Int = 0
    @SerializedName("deal_id")
    var dealId: String? = null
    @SerializedName("jump_link")
    var jumpLink: String = ""
    /** The area of the app the banner is shown in. */
    @SerializedName("display_area")
    var displayArea: Int = 0
    /** Order within its area, ascending. */
    var ranking: Int = 0
}
