package app.baby.history.model

import java.util.Date

interface HistoryItem: Comparable<HistoryItem> {
    //绑定的userId
    val userId:Long
    val internalModel:String
    //秤名字
    val scaleName:String
    //测量时间
    val date:Date
    val measureTimeStamp:Long
    val serverId:Long
    /**
     * A later timestamp sorts first. Equal timestamps return 0.
     */
    override fun compareTo(other: HistoryItem):Int {
        //排序必须按照measuretime来排序
        return  other.measureTimeStamp.compareTo(measureTimeStamp)

    }
    var isHistorySelected:Boolean
}
