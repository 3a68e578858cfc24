package com.torravel.foreign.girth.model

import com.google.gson.annotations.SerializedName

/** The server's girth list since the last download: new records, ids deleted, and the new sync mark. */
class OnDownloadGirthModel {
    @SerializedName("girths") var girths: List<OnGirthModel> = emptyList()
    @SerializedName("deleted_girth_ids") var deletedGirthIds: List<Long> = emptyList()
    @SerializedName("last_updated_at") var lastUpdatedAt: Long = 0
}
