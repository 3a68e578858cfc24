package com.torravel.foreign.wrist.bean

/** The band's info as stored: battery, BLE and firmware versions, codes, and when it was read. */
class FirmwareVersionBean {
    var batteryInfo: Int = 0
    var bleVersion: Int = 0
    var code: Int = 0
    var companyCode: Int = 0
    var firmwareVersion: Int = 0
    var timestamp: Long = 0L
}
