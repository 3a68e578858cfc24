/*
 * Gives the preference key used to store the latest product id.
 */
package app.prefs

object PrefKeys {
    private val LAST_PRODUCT_ID_KEY = "lastest_product_id"

    val lastestProductIdKey: String
        get() = LAST_PRODUCT_ID_KEY
}
