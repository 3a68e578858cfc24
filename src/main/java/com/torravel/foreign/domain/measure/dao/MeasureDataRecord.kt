package com.torravel.foreign.domain.measure.dao

import app.data.LastMeasureData
import com.google.gson.annotations.SerializedName

/**
 * The server's answer to measurements/list and measurements/synchronize: the rows created and
 * changed since last_at, the server ids deleted, the new sync times and, for an upload, the server
 * ids given to the uploaded rows (in upload order).
 */
class MeasureDataRecord {
    @SerializedName("status_code")
    var code: Int = 0

    @SerializedName("records")
    var records: List<LastMeasureData> = emptyList()

    @SerializedName("updated_records")
    var updatedRecords: List<LastMeasureData> = emptyList()

    @SerializedName("deleted_ids")
    var deletedIds: List<Long> = emptyList()

    @SerializedName("synced_records")
    var syncedRecords: List<SyncedRecord> = emptyList()

    @SerializedName("last_at")
    var lastAt: Long = 0

    @SerializedName("previous_at")
    var previousAt: Long = 0

    /** 1 while the server has more rows to send. */
    @SerializedName("flag")
    var flag: Int = 0

    class SyncedRecord {
        @SerializedName("server_id")
        var serverId: Long = 0
    }
}
