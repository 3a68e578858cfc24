/*
 * Six Parcelable data classes that carry wristband history between Android components: daily
 * heart-rate, sport and sleep records, each in a plain Wrist form and a Bracelet form with two
 * extra list-grouping flags. Each class writes its fields to a Parcel in a fixed order, and its
 * Parcel constructor reads them back in exactly that order. The CREATOR object that Android looks
 * up calls that constructor. Reordering, adding or removing a field on only one side shifts every
 * later read. A null string read back passes through toString() and becomes the text "null".
 */
package com.torravel.foreign.wrist.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The outer class holds no state of its own; callers reach the nested types as
 * WristHistoryDataResult.WristHeartData and so on.
 */
class WristHistoryDataResult {

    /**
     * The Parcel layout is three ints followed by two strings, in the order the constructor
     * declares them.
     */
    data class WristHeartData(var curHeartRate: Int,//当前平均心率
                              var aveHeartRate: Int,//24小时平均心率
                              var restHeartRate: Int,//静息心率
                              var heartRecord: String,//当天所有心率记录
                              var dayString: String):Parcelable{//当天时间

        /**
         * The reads mirror writeToParcel one for one: curHeartRate, aveHeartRate, restHeartRate,
         * heartRecord, dayString.
         */
        constructor(source: Parcel) : this(
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readString().toString(),
                source.readString().toString())

        override fun describeContents() = 0

        /**
         * The parcel is nullable here, so a null parcel makes every write a no-op instead of
         * throwing.
         */
        override fun writeToParcel(parcel: Parcel?, flags: Int) {
            parcel?.writeInt(curHeartRate)
            parcel?.writeInt(aveHeartRate)
            parcel?.writeInt(restHeartRate)
            parcel?.writeString(heartRecord)
            parcel?.writeString(dayString)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<WristHeartData> = object : Parcelable.Creator<WristHeartData> {
                override fun createFromParcel(source: Parcel): WristHeartData = WristHeartData(source)
                // The framework uses newArray to get a correctly typed array of the requested
                // size, filled with nulls, that it then fills.
                override fun newArray(size: Int): Array<WristHeartData?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * The layout is a long, a float, an int and a string; the read and write methods must keep
     * these widths, or the bytes are misread.
     */
    data class WristSportData(val stepNum:Long,//步数
                                 val distance: Float,//距离
                                 val calorie: Int,//卡路里
                                 val dayString: String):Parcelable{//当天时间

        /**
         * Reads follow the write order: stepNum as long, distance as float, calorie as int, then
         * dayString.
         */
        constructor(source: Parcel) : this(
                source.readLong(),
                source.readFloat(),
                source.readInt(),
                source.readString().toString())

        override fun describeContents() = 0

        /**
         * As in the heart class, a null parcel silently writes nothing.
         */
        override fun writeToParcel(parcel: Parcel?, flags: Int) {
            parcel?.writeLong(stepNum)
            parcel?.writeFloat(distance)
            parcel?.writeInt(calorie)
            parcel?.writeString(dayString)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<WristSportData> = object : Parcelable.Creator<WristSportData> {
                override fun createFromParcel(source: Parcel): WristSportData = WristSportData(source)
                override fun newArray(size: Int): Array<WristSportData?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * The layout is four longs for the sleep durations, then dayString.
     */
    data class WristSweepData(var sleepTime: Long,//睡眠时长
                              var deepSleepTime: Long,//深睡时长
                              var lightSleepTime: Long,//浅睡时长
                              var soberTime: Long,//清醒时长
                              var dayString: String):Parcelable{//当天时间
        /**
         * The four longs come back positionally, so they map to sleepTime, deepSleepTime,
         * lightSleepTime and soberTime only while both methods keep that order.
         */
        constructor(source: Parcel) : this(
                source.readLong(),
                source.readLong(),
                source.readLong(),
                source.readLong(),
                source.readString().toString())

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel?, flags: Int) {
            parcel?.writeLong(sleepTime)
            parcel?.writeLong(deepSleepTime)
            parcel?.writeLong(lightSleepTime)
            parcel?.writeLong(soberTime)
            parcel?.writeString(dayString)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<WristSweepData> = object : Parcelable.Creator<WristSweepData> {
                override fun createFromParcel(source: Parcel): WristSweepData = WristSweepData(source)
                override fun newArray(size: Int): Array<WristSweepData?> = arrayOfNulls(size)
            }
        }
    }


    /**
     * 手环心率历史记录
     * @param curHeartRate 当前心率
     * @param aveHeartRate 平均心率
     * @param restHeartRate 当前静息心率
     * @param heartRecord 当天所有心跳记录
     * @param dayString 对应到当天的时间
     * @param isGroupStart 是否是组里第一个item
     * @param isGroupEnd 是否是组里最后一个item
     */
    data class BraceletHeartData(var curHeartRate: Int,
                                 var aveHeartRate: Int,
                                 var restHeartRate: Int,
                                 var heartRecord: String,
                                 var dayString: String,
                                 var isGroupStart: Boolean,
                                 var isGroupEnd: Boolean):Parcelable{

        /**
         * The order matches writeToParcel. Each flag is read as one byte, and any non-zero byte
         * counts as true.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString().toString(),
                parcel.readString().toString(),
                parcel.readByte() != 0.toByte(),
                parcel.readByte() != 0.toByte()) {
        }

        /**
         * Unlike the Wrist classes, the parcel is non-null, so callers must pass a real Parcel.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(curHeartRate)
            parcel.writeInt(aveHeartRate)
            parcel.writeInt(restHeartRate)
            parcel.writeString(heartRecord)
            parcel.writeString(dayString)
            // The booleans go out as single bytes. For example, isGroupStart = true and isGroupEnd
            // = false write 1 then 0, and the constructor reads them back as true and false.
            parcel.writeByte(if (isGroupStart) 1 else 0)
            parcel.writeByte(if (isGroupEnd) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<BraceletHeartData> {
            override fun createFromParcel(parcel: Parcel): BraceletHeartData {
                return BraceletHeartData(parcel)
            }

            override fun newArray(size: Int): Array<BraceletHeartData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * 手环的运动数据
     * @param stepNum 步数
     * @param distance 距离
     * @param calorie 卡路里
     * @param dayString 对应到当天的时间
     * @param isGroupStart 是否是组里第一个item
     * @param isGroupEnd 是否是组里最后一个item
     */
    data class BraceletSportData(var stepNum:Long,
                              val distance: Float,
                              val calorie: Int,
                              var dayString: String,
                              val isGroupStart: Boolean,
                              var isGroupEnd: Boolean):Parcelable{


        /**
         * Reads long, float, int, string, then two flag bytes, matching the write order below.
         */
        constructor(parcel: Parcel) : this(
                parcel.readLong(),
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readString().toString(),
                parcel.readByte() != 0.toByte(),
                parcel.readByte() != 0.toByte()) {
        }

        /**
         * Writes the four sport values, then isGroupStart and isGroupEnd as 1 or 0 bytes.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(stepNum)
            parcel.writeFloat(distance)
            parcel.writeInt(calorie)
            parcel.writeString(dayString)
            parcel.writeByte(if (isGroupStart) 1 else 0)
            parcel.writeByte(if (isGroupEnd) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<BraceletSportData> {
            override fun createFromParcel(parcel: Parcel): BraceletSportData {
                return BraceletSportData(parcel)
            }

            override fun newArray(size: Int): Array<BraceletSportData?> {
                return arrayOfNulls(size)
            }
        }
    }


    /**
     * 某天手环的睡眠数据
     * @param sleepStartTime 睡眠开始的时间
     * @param sleepEndTime 睡眠结束的时间
     * @param sleep_record 睡眠状态记录
     * @param sleepTimeStr 睡眠时间的字符串
     * @param sleepTime 睡眠时长
     * @param deepSleepTime 深度睡眠时长
     * @param lightSleepTime 浅睡眠时长
     * @param soberTime 清醒时间
     * @param dayString 对应到当天的时间
     * @param isGroupStart 是否是组里第一个item
     * @param isGroupEnd 是否是组里最后一个item
     */
    data  class BraceletSleepData(var sleepStartTime: Long,
                            var sleepEndTime: Long,
                            var sleep_record: String,
                            var sleepTimeStr: String,
                            var sleepTime: Long,//睡眠时长
                            var deepSleepTime: Long,//深度睡眠时长
                            var lightSleepTime: Long,//浅睡眠时长
                            var soberTime: Long,//清醒时间
                            var dayString: String,
                            var isGroupStart: Boolean,
                            var isGroupEnd: Boolean):Parcelable{
        /**
         * The eleven reads must match the eleven writes in writeToParcel. They are two longs for
         * the start and end times, two strings, four duration longs, dayString, then the two flag
         * bytes.
         */
        constructor(parcel: Parcel) : this(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString().toString(),
                parcel.readString().toString(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString().toString(),
                parcel.readByte() != 0.toByte(),
                parcel.readByte() != 0.toByte()) {
        }

        /**
         * sleep_record and sleepTimeStr sit between the time longs and the duration longs. A
         * string is length-prefixed rather than fixed width, so the reader must consume it at the
         * same position.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(sleepStartTime)
            parcel.writeLong(sleepEndTime)
            parcel.writeString(sleep_record)
            parcel.writeString(sleepTimeStr)
            parcel.writeLong(sleepTime)
            parcel.writeLong(deepSleepTime)
            parcel.writeLong(lightSleepTime)
            parcel.writeLong(soberTime)
            parcel.writeString(dayString)
            parcel.writeByte(if (isGroupStart) 1 else 0)
            parcel.writeByte(if (isGroupEnd) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * This is the same static CREATOR pattern as the other Bracelet classes; createFromParcel
         * delegates to the Parcel constructor above.
         */
        companion object CREATOR : Parcelable.Creator<BraceletSleepData> {
            override fun createFromParcel(parcel: Parcel): BraceletSleepData {
                return BraceletSleepData(parcel)
            }

            /**
             * This returns a nullable array of the requested size for the framework to populate.
             */
            override fun newArray(size: Int): Array<BraceletSleepData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
