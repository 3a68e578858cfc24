package com.torravel.foreign.measure.model

import app.measure.view.MeasureOrdered
import java.util.Date

/** A baby's weighing as a history row: the record's values in [dataModel]. */
class BabyMeasureItem : MeasureOrdered {
    var dataModel: BabyMeasureDataModel = BabyMeasureDataModel()
        private set

    fun setBabyData(model: BabyMeasureDataModel) {
        dataModel = model
    }

    override val userId: Long
        get() = dataModel.userId
    override val internalModel: String
        get() = ""
    override val scaleName: String
        get() = ""
    override val date: Date
        get() = Date(measureTimeStamp)
    /** In milliseconds, as every history row's; the record keeps seconds. */
    override val measureTimeStamp: Long
        get() = dataModel.recordTimestamp * 1000
    override val serverId: Long
        get() = dataModel.growthRecordId
    override var isHistorySelected: Boolean = false
}
