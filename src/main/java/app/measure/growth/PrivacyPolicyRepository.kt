/*
 * Fetches the privacy policy for a locale from the v2 user API, wrapping the blocking GET in a
 * cold Observable that emits one parsed ApiResult and then completes.
 */
package app.measure.growth

import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.net.json.ApiJsonHelper
import app.net.schedule.RxSchedulingBase
import app.base.ui.ApiResult
import rx.Observable
import rx.Subscriber

object PrivacyPolicyRepository : RxSchedulingBase() {

    private val privacyPolicyUrl = ApiConfig.apiV2Url + "user/home/privacy_policy"

    private val apiClient by lazy {
        ApiClient.getInstance()
    }

    /**
     * fetchPrivacyPolicy reads the URL through this getter, so callers see the same string that is
     * requested.
     */
    fun getPrivacyPolicyUrl() = privacyPolicyUrl

    /**
     * 隐私政策
     */
    fun fetchPrivacyPolicy(locale: String): Observable<ApiResult> {
        return Observable.create<ApiResult>(object : Observable.OnSubscribe<ApiResult> {
            override fun call(subscriber: Subscriber<in ApiResult>?) {
                val params = RequestParams()
                // The locale is the only parameter sent.
                params["locale"] = locale
                val response = apiClient.getRequest(getPrivacyPolicyUrl(), params)
                val apiResult = ApiJsonHelper.fromJson(response, ApiResult::class.java)
                subscriber?.onNext(apiResult)
                subscriber?.onCompleted()
            }
        }).applySchedulers()
    }
}
