/*
 * Sends user account requests to the v2 API and updates the locally stored user after a
 * measurement. The two network methods each wrap one blocking call, a GET for validation and a PUT
 * for the locale, in a cold Observable emitting a single ApiResult. updateRecordFromMeasurement
 * makes no request and works directly on the local store reached through UserStore.
 */
package app.measure.growth

import app.data.entity.UserEntity
import app.measure.UserRepository as UserStore
import app.data.LastMeasureData
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.net.json.ApiJsonHelper
import app.net.schedule.RxSchedulingBase
import app.base.ui.ApiResult
import rx.Observable
import rx.Subscriber
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

object UserRepository : RxSchedulingBase() {

    private val validateUserColumnUrl = ApiConfig.apiV2Url + "users/validate_user_column.json"
    private val resetLocaleUrl = ApiConfig.apiV2Url + "users/reset_locale.json"

    private val apiClient by lazy {
        ApiClient.getInstance()
    }

    /**
     * UserStore is app.measure.UserRepository under an alias, a separate type from this object.
     */
    private val recordStore by lazy {
        UserStore()
    }

    fun getValidateUserColumnUrl() = validateUserColumnUrl

    fun getResetLocaleUrl() = resetLocaleUrl

    fun validateUserColumn(email: String?, accountName: String?): Observable<ApiResult> {


        return Observable.create<ApiResult>(object : Observable.OnSubscribe<ApiResult> {
            override fun call(subscriber: Subscriber<in ApiResult>?) {
                val params = RequestParams()
                // Either value may be null; both are passed to the request as given.
                params["email"] = email
                params["account_name"] = accountName

                val response = apiClient.getRequest(getValidateUserColumnUrl(), params)
                val apiResult = ApiJsonHelper.fromJson(response, ApiResult::class.java)
                subscriber?.onNext(apiResult)
                subscriber?.onCompleted()
            }
        }).applySchedulers()
    }

    fun resetLocale(locale: String): Observable<ApiResult> {
        return Observable.create<ApiResult>(object : Observable.OnSubscribe<ApiResult> {
            override fun call(subscriber: Subscriber<in ApiResult>?) {
                val params = RequestParams()
                params["locale"] = locale
                // Unlike the other calls here, the locale change is sent as a PUT.
                val response = apiClient.putRequest(getResetLocaleUrl(), params)
                val apiResult = ApiJsonHelper.fromJson(response, ApiResult::class.java)
                subscriber?.onNext(apiResult)
                subscriber?.onCompleted()
            }
        }).applySchedulers()
    }

    /**
     * 用最近一次测量数据更新用户的体重和测量时间
     */
    fun updateRecordFromMeasurement(userId: Long, lastData: LastMeasureData?) {
        // An unknown user id leaves the store untouched.
        val userEntity: UserEntity? = recordStore.findUser(userId)

        if (userEntity != null) {
            // A null lastData sets the weight to 0.0f rather than keeping the old value.
            userEntity.weight = lastData?.weight ?: 0.0f

            val timestamp = lastData?.timeStamp ?: 0L
            // A zero or missing timestamp keeps the existing measureTime, but the weight is still
            // saved below.
            if (timestamp != 0L) {

                val calendar = Calendar.getInstance()
                calendar.timeInMillis = timestamp
                calendar.get(Calendar.DAY_OF_MONTH)
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                try {
                    // Formatting and reparsing with a pattern in whole seconds drops the
                    // milliseconds, e.g. a timestamp ending in 123 ms yields a Date ending in 000
                    // ms, both steps using the default time zone.
                    userEntity.measureTime = sdf.parse(sdf.format(timestamp))
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

            }
            recordStore.updateUserEntity(userEntity)
        }
    }


}
