/*
 * Holds what is known about one device found during a BLE scan and lets it pass between Android
 * components as a Parcelable. Helpers derive a display name, a model check and a device kind from
 * the raw fields and from the optional DeviceInfoModel. writeToParcel and the Parcel constructor
 * must read and write the same fields in the same order. rect is not written, so it comes back as
 * an empty RectF.
 */
package com.torravel.foreign.system.model.ble

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.dravanex.qnble.scanner.ScanResult

class ScanDevice() : Parcelable {
    var mac: String = ""
    var scaleType: Int = 0
    var scaleName: String = ""
    var alias: String? = null
    /**
     * A null string read back from a parcel becomes an empty string, not this default.
     */
    var internalModel: String = "0000"
    /**
     * Only deviceType values 130 and 131 count as those models; the default 100 matches neither.
     */
    var deviceType: Int = 100

    var deviceInfo: DeviceInfoModel? = null
    var needReadInternalModel: Boolean = false

    //扫描时是否已经绑定
    var hasBind: Boolean = false
        /**
         * 扫描时是否已经绑定
         */
        get() = field

    var rssi: Int = 0
        get() = field
    /**
     * The alias wins unless null or blank, so an alias of "  " falls through to the product name,
     * then to "Scale".
     */
    val showName: String
        get() {
            if (!alias.isNullOrBlank()) {
                return alias!!
            }
            return deviceInfo?.productName ?: "Scale"
        }

    var scanResult: ScanResult? = null
    var subType: Int = 0
    var measureType: Int = 0

    val rect = RectF()
    val rectLeft: Float
        get() {
            return rect.left
        }
    val rectTop: Float
        get() {
            return rect.top
        }

    val isModel130: Boolean
        get() = deviceType == 130

    val isModel131: Boolean
        get() = deviceType == 131

    /**
     * Comes from deviceInfo's own deviceType, not the deviceType field above, and is 0 without
     * deviceInfo, so isHeightScale is then false.
     */
    val deviceCode: Int
        get() = deviceInfo?.deviceType ?: 0

    val deviceCodeValue: Int
        get() = deviceInfo?.deviceType ?: 0

    /** A height meter (code 3) or a height-and-weight scale (code 5). */
    fun isHeightScale(): Boolean = deviceCode == 3 || deviceCode == 5

    /** A scale whose model has a baby mode. */
    fun isBabyScale(): Boolean = deviceInfo?.babyMode == 1

    override fun toString(): String {
        return "ScanDevice(showName='$showName' " +
                "mac='$mac', " +
                "scaleType=$scaleType, " +
                "scaleName='$scaleName', alias=$alias, internalModel='$internalModel', " +
                "deviceInfo=${deviceInfo}, needReadInternalModel=$needReadInternalModel, " +
                "hasBind=${hasBind}, rssi=${rssi}, rect=$rect)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any change to this order must be matched in the Parcel constructor, or every later field is
     * read from the wrong position.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(mac)
        parcel?.writeInt(scaleType)
        parcel?.writeString(scaleName)
        parcel?.writeString(alias)
        parcel?.writeString(internalModel)
        // deviceInfo goes through Java serialization, so DeviceInfoModel must be Serializable for
        // this write.
        parcel?.writeSerializable(deviceInfo)
        // Booleans travel as one byte each, 1 or 0; the reader treats any nonzero byte as true.
        parcel?.writeByte(if (needReadInternalModel) 1.toByte() else 0.toByte())
        parcel?.writeByte(if (hasBind) 1.toByte() else 0.toByte())
        parcel?.writeInt(rssi)
        parcel?.writeParcelable(scanResult, flags)
        parcel?.writeInt(deviceType)
        parcel?.writeInt(subType)
        parcel?.writeInt(measureType)
    }

    constructor(parcel: Parcel) : this() {
        mac = parcel.readString() ?: ""
        scaleType = parcel.readInt()
        scaleName = parcel.readString() ?: ""
        alias = parcel.readString()
        internalModel = parcel.readString() ?: ""
        deviceInfo = parcel.readSerializable() as DeviceInfoModel?
        needReadInternalModel = parcel.readByte() != 0.toByte()
        hasBind = parcel.readByte() != 0.toByte()
        rssi = parcel.readInt()
        // Uses ScanResult's class loader so the nested Parcelable can be rebuilt outside the
        // default loader.
        scanResult = parcel.readParcelable<ScanResult>(ScanResult::class.java.classLoader)
        deviceType = parcel.readInt()
        subType = parcel.readInt()
        measureType = parcel.readInt()
    }

    /**
     * Android looks up the creator through the static CREATOR field, which this named companion
     * provides.
     */
    companion object CREATOR : Parcelable.Creator<ScanDevice> {
        override fun createFromParcel(parcel: Parcel): ScanDevice {
            return ScanDevice(parcel)
        }

        override fun newArray(size: Int): Array<ScanDevice?> {
            return arrayOfNulls(size)
        }
    }
}
