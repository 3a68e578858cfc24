/*
 * Requests a device's model from the server by MAC address, with threading applied by the
 * RxSchedulingBase parent. fetchModel first checks the local device table for a bound record with
 * that MAC. If none exists, it adds a link status and a start time in seconds to the request. The
 * HTTP call runs only when the returned Observable is subscribed.
 */
package app.device.model

import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.database.DbHelper
import app.net.schedule.RxSchedulingBase
import com.google.gson.JsonObject
import com.torravel.foreign.domain.measure.dao.TorraVelDeviceDao
import rx.Observable

/**
 * 设备型号相关请求
 * 提供获取设备型号的方法
 */

object DeviceModelApi : RxSchedulingBase() {

    val deviceDao: TorraVelDeviceDao by lazy {
        DbHelper.daoSession.torraVelDeviceDao
    }
    private val MODEL_URL_PATH = ApiConfig.API_V2_URL + "devices/get_model.json"
    private val apiClient: ApiClient by lazy { ApiClient.getInstance() }

    fun getModelUrl(): String {
        return MODEL_URL_PATH
    }

    fun fetchModel(mac: String): Observable<JsonObject> {
        // Returns null when no stored device has this MAC, which selects the first-link branch
        // below.
        val bindRecord = deviceDao.queryBuilder().where(TorraVelDeviceDao.Properties.Mac.eq(mac)).build().unique()

        val param = RequestParams()
        // Whole seconds, so 1234567 ms becomes "1234".
        val timeStamp = (System.currentTimeMillis() / 1000).toString()
        if (bindRecord != null) {
            param.put("mac", mac)
        } else {
            // Device not bound locally yet: report the first link
            param.put("mac", mac)
            param.put("link_status", "1")
            param.put("start_time", timeStamp)
        }
        // Parameters are fixed when fetchModel is called, but the request is sent again on every
        // subscription.
        val observable: Observable<JsonObject> = Observable.create { subscriber ->
            val jsonObject = apiClient.getRequest(getModelUrl(), param)
            subscriber?.apply {
                onNext(jsonObject)
                onCompleted()
            }
        }
        return applySchedulers(observable)
    }

}
