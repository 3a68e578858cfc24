package com.torravel.foreign.girth.model

import com.google.gson.annotations.SerializedName

/** The server's answer to an upload: the ids it gave the records, in upload order. */
class OnUploadGirthResultModel {
    @SerializedName("girth_ids") var girthIds: List<Long>? = null
}
