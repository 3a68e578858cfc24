/*
 * Holds one comparison row and moves it through an Android Parcel. The row has a name, the current
 * and previous status strings, an optional symbol, value and unit, two colour ints and a type code
 * that defaults to -1. Equality, hashing and toString are written by hand over the same nine
 * fields, so rows compare by value. A row read back from a parcel therefore equals the row that
 * was written, except where a null string other than itemName turns into the text "null".
 */
package com.torravel.foreign.measure.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Desction:比较界面的单条数据
 */
class CompareItemModel(val itemName: String?
                       , val itemStatus: String //当次数据
                       , val vsItemStatus: String //上一次数据状态
                       , val itemValueSymbol: String = ""
                       , val itemValue: String = ""
                       , val itemValueUnit: String = ""
                       , val vsItemShapeColor: Int = 0
                       , val itemShapeColor: Int = 0
                       , val type: Int = -1) : Parcelable {
    /**
     * Six strings, then vsItemShapeColor, itemShapeColor and type, are read in write order.
     * itemName may stay null, while the other strings turn null
     * into "null".
     */
    constructor(source: Parcel) : this(
            source.readString(), source.readString().toString(), source.readString().toString(), source.readString().toString(), source.readString().toString(), source.readString().toString(),
            source.readInt(), source.readInt(), source.readInt()
    )

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Writes the six strings and three ints the Parcel constructor reads, in the same order. A null dest
     * writes nothing.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(itemName)
        dest?.writeString(itemStatus)
        dest?.writeString(vsItemStatus)
        dest?.writeString(itemValueSymbol)
        dest?.writeString(itemValue)
        dest?.writeString(itemValueUnit)
        dest?.writeInt(vsItemShapeColor)
        dest?.writeInt(itemShapeColor)
        dest?.writeInt(type)
    }

    /**
     * Compares all nine fields, so a parcel copy equals its source.
     */
    override fun equals(other: Any?): Boolean {
        // The same reference returns early, without checking any fields.
        if (this === other) return true
        // The class is not open, so this check accepts only other CompareItemModel instances and
        // never a different type.
        if (other !is CompareItemModel) return false

        if (itemName != other.itemName) return false
        if (itemStatus != other.itemStatus) return false
        if (vsItemStatus != other.vsItemStatus) return false
        if (itemValueSymbol != other.itemValueSymbol) return false
        if (itemValue != other.itemValue) return false
        if (itemValueUnit != other.itemValueUnit) return false
        if (vsItemShapeColor != other.vsItemShapeColor) return false
        if (itemShapeColor != other.itemShapeColor) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same nine fields that equals compares, multiplying by 31 at each step, so
        // equal items hash equally. A null itemName starts the sum at 0, giving 31 * 0 +
        // itemStatus.hashCode() after the second step.
        var result = itemName?.hashCode() ?: 0
        result = 31 * result + itemStatus.hashCode()
        result = 31 * result + vsItemStatus.hashCode()
        result = 31 * result + itemValueSymbol.hashCode()
        result = 31 * result + itemValue.hashCode()
        result = 31 * result + itemValueUnit.hashCode()
        result = 31 * result + vsItemShapeColor
        result = 31 * result + itemShapeColor
        result = 31 * result + type
        return result
    }

    /**
     * Lists every field by name. A null itemName prints as null.
     */
    override fun toString(): String = "CompareItemModel(itemName=$itemName, itemStatus=$itemStatus, vsItemStatus=$vsItemStatus, itemValueSymbol=$itemValueSymbol, itemValue=$itemValue, itemValueUnit=$itemValueUnit, vsItemShapeColor=$vsItemShapeColor, itemShapeColor=$itemShapeColor, type=$type)"


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CompareItemModel> = object : Parcelable.Creator<CompareItemModel> {
            override fun createFromParcel(source: Parcel): CompareItemModel = CompareItemModel(source)
            // Arrays start filled with nulls, and the framework fills them afterwards.
            override fun newArray(size: Int): Array<CompareItemModel?> = arrayOfNulls(size)
        }
    }

}
