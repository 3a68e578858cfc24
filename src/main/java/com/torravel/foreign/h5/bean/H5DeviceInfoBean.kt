package com.torravel.foreign.h5.bean

/** What a device measures, as the H5 pages read it (one flag a metric). */
class H5DeviceInfoBean {
    var weight = false
    var bmi = false
    var bodyfat = false
    var subfat = false
    var visfat = false
    var water = false
    var bmr = false
    var bodyage = false
    var muscle = false
    var bone = false
    var sinew = false
    var protein = false
    var fat_free_weight = false
    var body_shape = false
}
