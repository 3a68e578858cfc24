package com.torravel.foreign.product.model

import com.google.gson.annotations.SerializedName

/** A product of a type (products/list_product.json); url is the shop page it opens. */
class ProductModel(
    @SerializedName("name") var name: String = "",
    @SerializedName("image_url") var imageUrl: String = "",
    @SerializedName("url") var url: String = ""
)
