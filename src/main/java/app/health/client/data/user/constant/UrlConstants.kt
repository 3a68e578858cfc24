package app.health.client.data.user.constant

import app.api.client.ApiConfig

object UrlConstants {
    /** Weighings kept by the scale while offline, uploaded in one go. */
    @JvmField
    val CACHE_MEASUREMENTS_URL = ApiConfig.apiV2Url + "measurements/cache_measurements.json"
}
