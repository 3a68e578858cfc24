/*
 * Holds one weight and stature reading, identified by id and timestamp, with Gson field names
 * fixed by SerializedName. It also implements Parcelable, writing and reading the four constructor
 * fields in the same order: id, weight, timestamp, stature.
 */
package com.torravel.foreign.measure.result

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 无所属数据模型
 */
data class UnKnownData @JvmOverloads constructor(
        @SerializedName("id") val id: String,
        @SerializedName("weight") val weight: Float,
        @SerializedName("timestamp") val timestamp: String,
        @SerializedName("stature") val stature: Float
) : Parcelable {

    /**
     * Declared outside the primary constructor, so it takes no part in equals, hashCode, copy or
     * toString and is never parceled; a copy rebuilt from a parcel always starts with false.
     */
    var uploaded = false

    /**
     * A null string read back becomes the text "null" through toString.
     */
    constructor(source: Parcel) : this(
            source.readString().toString(),
            source.readFloat(),
            source.readString().toString(),
            source.readFloat()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeFloat(weight)
        writeString(timestamp)
        writeFloat(stature)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UnKnownData> = object : Parcelable.Creator<UnKnownData> {
            override fun createFromParcel(source: Parcel): UnKnownData =
                    UnKnownData(source)

            override fun newArray(size: Int): Array<UnKnownData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
