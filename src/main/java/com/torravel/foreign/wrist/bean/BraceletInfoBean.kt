package com.torravel.foreign.wrist.bean

/** The card at the top of the band's settings: the band's name and when it last synced. */
class BraceletInfoBean {
    var name: String = ""
    var subtitle: String = ""
}
