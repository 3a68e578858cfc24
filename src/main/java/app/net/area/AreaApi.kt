/*
 * Fetches the value for an area code from the v3 show_method endpoint and hands it back as an
 * RxJava Observable. The request, the blocking GET, the JSON parse into AreaResult and the
 * emission all run inside Observable.create, so nothing happens until something subscribes. The
 * observable is then passed through applySchedulers from RxSchedulingBase.
 */
package app.net.area

import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.net.json.ApiJsonHelper
import app.net.schedule.RxSchedulingBase
import rx.Observable

/**
 * ================================================
 *
 * Description:设置区域码api
 * ================================================
 */
object AreaApi : RxSchedulingBase()
{
    /**
     * Created lazily, so ApiClient.getInstance is not called until the first request.
     */
    private val getClient: ApiClient by lazy {
        ApiClient.getInstance()
    }
    val showMethodUrl: String

    init {
        val setAreaCodeUrl = ApiConfig.apiV2Url + "commons/set_area_code.json"   //设置区域码
        showMethodUrl = ApiConfig.apiV3Url + "commons/show_method.json"     //获取单位标识
    }

    //按照区域码 获取单位标识
    fun fetchAreaCode(areaCode: String): Observable<AreaResult>
    {
        return applySchedulers(Observable.create<AreaResult> { subscriber ->
            val requestParams = RequestParams()
            requestParams.put("area_code", areaCode)
            val result = getClient.getRequest(showMethodUrl, requestParams)
            val parseResult: AreaResult? = ApiJsonHelper.fromJson<AreaResult>(result, AreaResult::class.java)
            subscriber?.onNext(parseResult)
            subscriber?.onCompleted()
        })
    }

}
