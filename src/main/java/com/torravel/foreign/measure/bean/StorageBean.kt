package com.torravel.foreign.measure.bean

/** A weighing kept by the scale while no phone was connected, as the scale reports it. */
class StorageBean {
    var mac: String? = null
    var weight: String? = null
    var timestamp: String? = null
    var resistance: String? = null
    var secResistance: String? = null
    var heartRate: String? = null
    var pregnant_flag: String? = null
}
