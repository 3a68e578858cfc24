package com.torravel.foreign.measure.bean

/** The banners answer for one brand. */
class AdvertListBean {
    var banners: List<AdvertBean> = ArrayList()
}
