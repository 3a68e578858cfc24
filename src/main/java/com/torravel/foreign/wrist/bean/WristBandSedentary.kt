/*
 * Holds the wristband's sedentary reminder settings: on/off status, reminder interval, a start and
 * an end time of day, and a repeat string. It formats both times for display and joins all fields
 * into a semicolon string. That string is saved to the wristband preferences next to the status.
 * It is Parcelable, with status stored as the int 1 or 0, and createDefault supplies the starting
 * values.
 */
package com.torravel.foreign.wrist.bean

import android.os.Parcel
import android.os.Parcelable
import app.config.prefs.ConfigPreferences

data class WristBandSedentary @JvmOverloads constructor(
        var status: Boolean,
        var timeSpace: Int,
        var startHour: Int,
        var startMinute: Int,
        var endHour: Int,
        var endMinute: Int,
        var repeatTime: String): Parcelable {

    /**
     * 格式化的开始时间
     */
    val startTimeText: String
        get() {
            // Single-digit parts get a leading zero, with spaces around the colon; for example, 8
            // and 30 give "08 : 30".
            var sHour = "$startHour"
            if (startHour < 10) {
                sHour = "0$startHour"
            }
            var sMinute = "$startMinute"
            if (startMinute < 10) {
                sMinute = "0$startMinute"
            }
            return "$sHour : $sMinute"
        }

    /**
     * 格式化的结束时间
     */
    val endTimeText: String
        get() {
            // Uses the same padding as startTimeText; for example, 18 and 0 give "18 : 00".
            var sHour = "$endHour"
            if (endHour < 10) {
                sHour = "0$endHour"
            }
            var sMinute = "$endMinute"
            if (endMinute < 10) {
                sMinute = "0$endMinute"
            }
            return "$sHour : $sMinute"
        }

    /**
     * Only the int 1 reads back as a true status. The read order must match writeToParcel.
     */
    constructor(source: Parcel) : this(
            1.equals(source.readInt()),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readString().toString())

    fun serialize(): String {
        // For example, the default gives "false;40;8;30;18;0;0,1,1,1,1,1,0". Semicolons separate
        // the fields, while repeatTime keeps its own commas.
        return "$status;$timeSpace;$startHour;$startMinute;$endHour;$endMinute;$repeatTime"
    }

    fun saveToPreferences() {
        // The status is stored twice: inside the serialized string and under its own boolean key.
        ConfigPreferences.getCachedInstance().editWristBand()
                .putString("key_wrist_band_set_sedentary", serialize())
                .putBoolean("key_wrist_set_sedentary_status", status)
                .commit()
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.run {
            writeInt(if (status) 1 else 0)
            writeInt(timeSpace)
            writeInt(startHour)
            writeInt(startMinute)
            writeInt(endHour)
            writeInt(endMinute)
            writeString(repeatTime)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WristBandSedentary> {
            override fun createFromParcel(source: Parcel): WristBandSedentary {
                return WristBandSedentary(source)
            }

            override fun newArray(size: Int): Array<WristBandSedentary?> {
                return arrayOfNulls(size)
            }
        }

        fun createDefault(): WristBandSedentary {
            // Off, with an interval of 40, from 08:30 to 18:00, and a repeatTime of seven
            // comma-separated flags.
            return WristBandSedentary(false, 40, 8, 30, 18, 0, "0,1,1,1,1,1,0")
        }
    }
}
