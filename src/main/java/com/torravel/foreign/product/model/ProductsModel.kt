package com.torravel.foreign.product.model

import com.google.gson.annotations.SerializedName

/** The answer of products/list_product.json. */
class ProductsModel(
    @SerializedName("products_ary") var productsAry: ArrayList<ProductModel> = ArrayList()
)
