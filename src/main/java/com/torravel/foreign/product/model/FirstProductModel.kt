/*
 * Gson fills this model from the fabius product list answer. Every field has a default (0, an
 * empty string or an empty list), so a key missing from the JSON leaves that default in place
 * instead of null.
 */
package com.torravel.foreign.product.model

import com.google.gson.annotations.SerializedName

/** The answer of fabius_products/list_fabius_product.json: the newest product id and the list. */
class FirstProductModel(
    @SerializedName("product_id") var productId: Long = 0,
    @SerializedName("products_ary") var productsAry: ArrayList<ProductsAryBean> = ArrayList()
) {
    /**
     * One entry of products_ary, with the same defaults. Its product_id is read separately from
     * the outer newest id.
     */
    class ProductsAryBean(
        @SerializedName("product_id") var productId: Long = 0,
        @SerializedName("url") var url: String = "",
        @SerializedName("image_url") var imageUrl: String = "",
        @SerializedName("tag") var tag: String = "",
        @SerializedName("name") var name: String = "",
        @SerializedName("discount_message") var discountMessage: String = ""
    )
}
