package com.torravel.foreign.product.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A product type of the mall (products/list_product_type.json). An empty jumpLink opens the type's products. */
class ProductTypeModel(
    @SerializedName("id") var id: Long = 0,
    @SerializedName("name") var name: String = "",
    @SerializedName("image_url") var imageUrl: String = "",
    @SerializedName("jump_link") var jumpLink: String = ""
) : Serializable
