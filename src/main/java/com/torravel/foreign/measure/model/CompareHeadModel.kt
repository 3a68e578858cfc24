/*
 * Carries the header values as name, value and unit strings for time, weight and fat, plus two
 * measurement dates, so they can be passed through an Android Parcel. The Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them: nine strings, then two dates. CREATOR
 * is what the framework calls to rebuild instances, and newArray gives it an empty typed array for
 * batches.
 */
package com.torravel.foreign.measure.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/**
 * Desction:比较界面的头数据
 */
class CompareHeadModel : Parcelable {
    var timeName:String
    var timeValue:String
    var timeUnit:String
    var weightName:String
    var weightValue:String
    var weightUnit:String
    var fatName:String
    var fatValue:String
    var fatUnit:String
    var mMeasureDate:Date
    var vsMeasureDate:Date

    constructor(timeName:String,timeValue:String,timeUnit:String,weightName:String,weightValue:String,weightUnit:String,fatName:String,fatValue:String,fatUnit:String,measureDate: Date,vsMeasureDate: Date){
        this.timeName = timeName
        this.timeValue = timeValue
        this.timeUnit = timeUnit
        this.weightName = weightName
        this.weightValue = weightValue
        this.weightUnit = weightUnit
        this.fatName = fatName
        this.fatValue = fatValue
        this.fatUnit = fatUnit
        this.mMeasureDate = measureDate
        this.vsMeasureDate = vsMeasureDate
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them. A null string comes back as the
     * text "null" through toString, and a missing date makes the cast to Date throw.
     */
    constructor(source: Parcel) {
        timeName = source.readString().toString()
        timeValue = source.readString().toString()
        timeUnit = source.readString().toString()
        weightName = source.readString().toString()
        weightValue = source.readString().toString()
        weightUnit = source.readString().toString()
        fatName = source.readString().toString()
        fatValue = source.readString().toString()
        fatUnit = source.readString().toString()
        mMeasureDate = source.readSerializable() as Date
        vsMeasureDate = source.readSerializable() as Date
    }


    /**
     * A null dest writes nothing. Any field added here needs a matching read at the same position
     * in the Parcel constructor, or every later field shifts.
     */
    override fun writeToParcel(dest: Parcel?,flags: Int) {
        dest?.writeString(timeName)
        dest?.writeString(timeValue)
        dest?.writeString(timeUnit)
        dest?.writeString(weightName)
        dest?.writeString(weightValue)
        dest?.writeString(weightUnit)
        dest?.writeString(fatName)
        dest?.writeString(fatValue)
        dest?.writeString(fatUnit)
        dest?.writeSerializable(mMeasureDate)
        dest?.writeSerializable(vsMeasureDate)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CompareHeadModel> = object : Parcelable.Creator<CompareHeadModel> {
            override fun createFromParcel(source: Parcel): CompareHeadModel = CompareHeadModel(source)
            override fun newArray(size: Int): Array<CompareHeadModel?> = arrayOfNulls(size)
        }
    }
}
