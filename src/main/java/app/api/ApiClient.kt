/*
 * Wraps the HTTP client in an RxJava 1 Observable that does no work until it is subscribed.
 * request builds a RequestSubscriber and passes the Observable through applySchedulers from
 * RxSchedulingBase. On subscription the optional JSON body becomes RequestParams, GET or POST is
 * chosen from the method string, and the result is emitted as one item followed by completion, or
 * as an error when the result is null. The nested class reaches the lazily created client and
 * parser through the singleton shared.
 */
package app.api

import app.api.client.ApiClient as HttpApiClient
import app.api.client.RequestParams
import app.device.repository.DeviceRepository
import app.h5.web.JsonHelper
import app.net.schedule.RxSchedulingBase
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONObject
import rx.Observable
import rx.Subscriber

/**
 * 封装现有的 ApiClient
 */
class ApiClient private constructor() : RxSchedulingBase() {

    private val client by lazy { HttpApiClient.getInstance() }
    private val parser by lazy { JsonParser() }

    /**
     * 发起API请求（使用现有的ApiClient）
     */
    fun request(method: String, url: String, body: JSONObject?): Observable<JsonObject> {
        return applySchedulers(createObservable(method, url, body))
    }

    private fun createObservable(method: String, url: String, body: JSONObject?): Observable<JsonObject> {
        return Observable.create(RequestSubscriber(method, url, body))
    }

    private class RequestSubscriber(
        private val method: String,
        private val url: String,
        private val body: JSONObject?
    ) : Observable.OnSubscribe<JsonObject> {

        override fun call(subscriber: Subscriber<in JsonObject>) {
            // The org.json body is serialized and re-parsed into a Gson tree so that
            // JsonHelper.toStringMap can read it; a null body uses the no-argument RequestParams.
            val params = if (body != null) {
                val requestParams = RequestParams(
                    JsonHelper.toStringMap(shared.parser.parse(body.toString()).asJsonObject)
                )
                requestParams
            } else {
                    RequestParams()
            }

            // The comparison ignores case, so "get" also sends a GET; any other method string,
            // such as "PUT", goes to postRequest.
            val result = if (method.equals("GET", ignoreCase = true)) {
                shared.client.getRequest(url, params)
            } else {
                shared.client.postRequest(url, params)
            }

            // A null result becomes onError with the method and URL in the message; otherwise
            // exactly one item is emitted before onCompleted.
            if (result != null) {
                subscriber.onNext(result)
                subscriber.onCompleted()
            } else {
                subscriber.onError(IllegalStateException("No response for $method $url"))
            }
        }
    }

    companion object {
        val shared = ApiClient()

        private val deviceRepo by lazy {
            DeviceRepository()
        }
    }
}
