package app.remote.measure

import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import com.google.gson.JsonObject
import rx.Observable

/**
 * The weighings the server holds for no user of the account (measurements/get_invalid_data), and
 * their removal by id (measurements/delete_invalid_data).
 */
class MeasureRepository {

    fun getMeasureData(deviceInfoId: Int): Observable<JsonObject> = Observable.fromCallable {
        ApiClient.getInstance().getRequest(ApiConfig.apiV2Url + "measurements/get_invalid_data.json",
            RequestParams().apply { put("device_info_id", deviceInfoId) })
    }

    fun deleteMeasureData(id: Int): Observable<JsonObject> = Observable.fromCallable {
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "measurements/delete_invalid_data.json",
            RequestParams().apply { put("ids", id) })
    }
}
