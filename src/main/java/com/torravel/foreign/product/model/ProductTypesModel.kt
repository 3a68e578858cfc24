package com.torravel.foreign.product.model

import com.google.gson.annotations.SerializedName

/** The answer of products/list_product_type.json. */
class ProductTypesModel(
    @SerializedName("product_types_ary") var productTypesAry: ArrayList<ProductTypeModel> = ArrayList()
)
