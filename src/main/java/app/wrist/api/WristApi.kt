/*
 * Declares the wristband HTTP endpoints as a Retrofit interface. It covers reading a user's
 * records within an optional time window, uploading records as one form-encoded JSON string, and
 * checking a band's version. Each call returns an ApiCall over a BaseResponse wrapper.
 */
package app.wrist.api

import app.network.ApiCall
import com.torravel.foreign.base.BaseResponse
import com.torravel.foreign.wrist.bean.SaveResultBean
import com.torravel.foreign.wrist.bean.WristBandListResponse
import com.torravel.foreign.wrist.bean.WristVersionBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface WristApi {
    /**
     * 获取智能手环数据
     */
    @GET("wristbands/list_wristband")
    fun listWristbands(@Query("b_user_id") bUserId: String, @Query("search_begin_at") search_begin_at: Long?, @Query("search_end_at") search_end_at: Long?): ApiCall<BaseResponse<WristBandListResponse>>


    /**
     * 上传智能手环数据
     */
    @POST("wristbands/save_wristband.json")
    @FormUrlEncoded
    fun saveWristbands(@Field("b_user_id") bUserId: String, @Field("wristband_json") wristbandJson: String): ApiCall<BaseResponse<SaveResultBean>>

    /**
     * 检查手环版本
     */
    @GET("wristbands/check_wristband_version.json")
    fun checkWristbandVersion(@Query("brand_name") brandName: String, @Query("internal_model") internalModel: String, @Query("revision") revision: Int): ApiCall<BaseResponse<WristVersionBean>>


}
