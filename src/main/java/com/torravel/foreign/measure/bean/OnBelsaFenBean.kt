package com.torravel.foreign.measure.bean

/** A user slot on a Wi-Fi scale as the scale reports it: its id, index and key. */
class OnBelsaFenBean {
    var belsaFenId: String = ""
    /** The app user the slot belongs to. */
    var userId: String = ""
    var mac: String = ""
    var index: Int = 0
    var key: Int = 0
    /** The scale's measuring method for this user. */
    var method: Int = 0
}
