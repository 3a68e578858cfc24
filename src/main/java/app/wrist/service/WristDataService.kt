/*
 * Wraps the wristband endpoints for callers. Each method forwards its arguments to the Retrofit
 * service and returns what applySchedulers makes of the result: an ApiCall of the payload without
 * the BaseResponse wrapper. createProvider gives the base repository a factory that builds the
 * WristApi from its Retrofit instance.
 */
package app.wrist.service

import app.base.ui.BaseRepository
import app.debug.log.Logger
import app.health.model.DailyHealthRecord
import app.network.ApiCall
import app.wrist.api.WristApi
import com.google.gson.Gson
import com.torravel.foreign.wrist.bean.SaveResultBean
import com.torravel.foreign.wrist.bean.WristBandListResponse
import com.torravel.foreign.wrist.bean.WristVersionBean

class WristDataService : BaseRepository<WristApi>() {
    /**
     * Each call of this lambda runs retrofit.create afresh.
     */
    private val apiProvider: () -> WristApi = {
        retrofit.create(WristApi::class.java)
    }

    override fun createProvider(): () -> WristApi {
        return apiProvider
    }
    fun listWristbands(userId: String, search_begin_at: Long?, search_end_at: Long?): ApiCall<WristBandListResponse> {
        return apiService.listWristbands(userId, search_begin_at, search_end_at).applySchedulers()
    }

    fun saveWristbands(userId: String, allOfflineWristData: List<DailyHealthRecord>): ApiCall<SaveResultBean> {
        // The whole record list is sent as one JSON array string in a single form field; an empty
        // list sends "[]". The full payload is also written to the debug log.
        val json = Gson().toJson(allOfflineWristData)
        Logger.logDebug("WristDataService---toJson", json)
        return apiService.saveWristbands(userId, json).applySchedulers()
    }

    fun checkWristbandVersion(brand_name: String, internal_model: String, revision: Int): ApiCall<WristVersionBean> {
        return apiService.checkWristbandVersion(brand_name, internal_model, revision).applySchedulers()
    }

}
