package com.torravel.foreign.measure.bean

import com.google.gson.annotations.SerializedName
import com.torravel.foreign.measure.model.BabyMeasureDataModel

/**
 * A batch of growth records from the server (growth_records/list_growth_record and the answer of
 * save_growth_record): the records, the ids deleted on the server, the cursor for the next batch
 * and whether this batch is the last (finishFlag 1).
 */
class DownloadBabyMeasureDataBean {
    @SerializedName("growth_records")
    var growthRecords: List<BabyMeasureDataModel>? = null

    @SerializedName("deleted_growth_record_ids")
    var deletedGrowthRecordIds: List<Long> = ArrayList()

    @SerializedName("last_updated_at")
    var lastUpdatedAt: Long = 0

    @SerializedName("finish_flag")
    var finishFlag: Int = 0
}
