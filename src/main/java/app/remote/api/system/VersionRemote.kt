/*
 * Builds two GET calls on the v3 API as rx Observables that send nothing until subscribed, and
 * send again on each subscription; an exception from the client reaches the subscriber as onError.
 */
package app.remote.api.system

import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import com.google.gson.JsonObject
import rx.Observable

/**
 * The app's version check on the server (apps/check_app_revision), and the service status.
 */
class VersionRemote(private val client: ApiClient) {

    /**
     * Sends the app version and the android platform tag, and passes the JSON answer on unread.
     */
    fun fetchVersion(): Observable<JsonObject> = Observable.fromCallable {
        val params = RequestParams()
        params.put("app_revision", ApiConfig.appVersion)
        params.put("platform", "android")
        client.getRequest(ApiConfig.apiV3Url + "apps/check_app_revision.json", params)
    }

    fun fetchServiceStatus(): Observable<JsonObject> = Observable.fromCallable {
        client.getRequest(ApiConfig.apiV3Url + "apps/check_service_status.json", RequestParams())
    }
}
