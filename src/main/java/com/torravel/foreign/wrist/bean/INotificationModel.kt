/*
 * Carries a notification's type code, phone number, content and contact name as a Parcelable,
 * written and read in that same order.
 */
package com.torravel.foreign.wrist.bean

import android.os.Parcel
import android.os.Parcelable

data class INotificationModel(
        var type: Int = 0,
        val phone: String = "",
        val content: String = "",
        val contact: String = ""): Parcelable {

    /**
     * The read order must match writeToParcel: first type as an int, then phone, content and
     * contact. Each string goes through toString, so a missing one becomes "null" rather than
     * null.
     */
    constructor(sou: Parcel) : this(
            sou.readInt(),
            sou.readString().toString(),
            sou.readString().toString(),
            sou.readString().toString())

    /**
     * A null parcel makes this write nothing.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.run {
            writeInt(type)
            writeString(phone)
            writeString(content)
            writeString(contact)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<INotificationModel> {
            override fun createFromParcel(source: Parcel): INotificationModel {
                return INotificationModel(source)
            }
            override fun newArray(size: Int): Array<INotificationModel?> {
                return arrayOfNulls(size)
            }
        }
    }

}
