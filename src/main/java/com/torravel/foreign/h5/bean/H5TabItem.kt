package com.torravel.foreign.h5.bean

import android.os.Parcel
import android.os.Parcelable

/** The page a Html5TabFragment shows: a url (relative to the H5 base url, or absolute) and its title. */
class H5TabItem() : Parcelable {
    var url: String = ""
    var title: String = ""

    private constructor(parcel: Parcel) : this() {
        url = parcel.readString() ?: ""
        title = parcel.readString() ?: ""
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(title)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<H5TabItem> {
        override fun createFromParcel(parcel: Parcel): H5TabItem = H5TabItem(parcel)
        override fun newArray(size: Int): Array<H5TabItem?> = arrayOfNulls(size)
    }
}
