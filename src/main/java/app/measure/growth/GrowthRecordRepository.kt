/*
 * Talks to the growth record endpoints and keeps the local BabyMeasuredDataStore in step with
 * them. Each network method wraps one blocking ApiClient call in a cold Observable that emits a
 * single parsed result and completes, with threading left to applySchedulers from
 * RxSchedulingBase. uploadUnsyncedRecords and syncGrowthRecords subscribe to these Observables
 * themselves and write the server's records back to the store, setting state and onlineType to 1
 * on each. Sync is paged: the stored last-updated time is advanced after each page and the next
 * request reads it back, repeating until the server sets finishFlag to 1.
 */
package app.measure.growth

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.measure.BabyMeasuredDataStore
import app.measure.UserRepository
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.net.json.ApiJsonHelper
import app.net.schedule.RxSchedulingBase
import app.systemconfig.SystemConfigHelper
import app.debug.log.Logger
import app.measure.convert.BabyMeasureMapper
import app.base.ui.ApiResult
import com.torravel.foreign.base.DefaultSubscriber
import com.torravel.foreign.measure.bean.DownloadBabyMeasureDataBean
import com.torravel.foreign.measure.bean.UploadBabyMeasureDataBean
import rx.Observable
import rx.Subscriber

/**
 * 成长记录仓库
 */
object GrowthRecordRepository : RxSchedulingBase() {

    /**
     * Endpoint URLs are built once, when the object is first initialized, from ApiConfig.apiV3Url.
     */
    private val saveRecordUrl = ApiConfig.apiV3Url + "growth_records/save_growth_record.json"
    private val listRecordUrl = ApiConfig.apiV3Url + "growth_records/list_growth_record.json"
    private val deleteRecordUrl = ApiConfig.apiV3Url + "growth_records/delete_growth_record.json"
    private val dumpRecordUrl = ApiConfig.apiV3Url + "growth_records/dump_growth_record.json"

    private val apiClient by lazy { ApiClient.getInstance() }

    /**
     * A new app.measure.UserRepository instance, not the UserRepository object of this package;
     * here it only answers hasLocalUser.
     */
    private val recordStore by lazy { UserRepository() }

    /**
     * 上传所有尚未同步至服务器的成长记录
     */
    fun uploadUnsyncedRecords() {
        // Without a local user nothing is read or sent.
        if (!recordStore.hasLocalUser()) {
            return
        }
        // Each pending local record becomes one upload bean, in the same order.
        val uploadBodies = BabyMeasuredDataStore.getPendingUpload().mapTo(ArrayList()) {
            BabyMeasureMapper.toUploadBean(it)
        }
        // An empty list skips the request entirely.
        if (uploadBodies.isNotEmpty()) {
            // The returned subscription is not kept, so nothing here cancels the upload once
            // started.
            GrowthRecordRepository.uploadGrowthRecords(uploadBodies)
                    .subscribe(object : DefaultSubscriber<DownloadBabyMeasureDataBean?>() {
                        override fun onNext(t: DownloadBabyMeasureDataBean?) {
                            super.onNext(t)
                            // Each record the server sends back is mapped and saved locally; a
                            // null response or a null list saves nothing.
                            t?.growthRecords?.forEach {
                                val data = BabyMeasureMapper.toRecord(it)
                                data.state = 1
                                data.onlineType = 1
                                BabyMeasuredDataStore.save(data)
                            }
                            Logger.logDebug("BabyRecordStore", "上传成长记录成功")
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            Logger.logDebug("BabyRecordStore", "上传成长记录失败----------" + e.localizedMessage)
                        }
                    })
        }
    }

    /**
     * 查询成长记录
     */
    fun downloadGrowthRecords(userId: Long): Observable<DownloadBabyMeasureDataBean> {
        // The timestamp is read when this method is called, not when the Observable is subscribed,
        // so a later subscription reuses it; 0 is used when none is stored for this user.
        val lastUpdatedAt = SystemConfigHelper.getLong("user_has_get_baby_record_time", 0, userId)
        val observable = Observable.create<DownloadBabyMeasureDataBean>(object : Observable.OnSubscribe<DownloadBabyMeasureDataBean> {
            override fun call(subscriber: Subscriber<in DownloadBabyMeasureDataBean>?) {
                val params = RequestParams()
                params["user_id"] = userId
                params["last_updated_at"] = lastUpdatedAt
                // The request runs inside call, once per subscription, and blocks that thread
                // until the response arrives.
                val response = apiClient.getRequest(listRecordUrl, params)
                val apiResult = ApiJsonHelper.fromJson(response, DownloadBabyMeasureDataBean::class.java)
                subscriber?.onNext(apiResult)
                subscriber?.onCompleted()
            }
        })
        // 线程调度使用 RxSchedulingBase 的实现
        return observable.applySchedulers()
    }

    /**
     * 上传成长记录
     */
    fun uploadGrowthRecords(growthRecords: List<UploadBabyMeasureDataBean>): Observable<DownloadBabyMeasureDataBean> {
        val observable = Observable.create<DownloadBabyMeasureDataBean>(object : Observable.OnSubscribe<DownloadBabyMeasureDataBean> {
            override fun call(subscriber: Subscriber<in DownloadBabyMeasureDataBean>?) {
                val params = RequestParams()
                // The whole list goes as one JSON string in the single growth_records field.
                val recordsString = ApiJsonHelper.toJson(growthRecords)
                params["growth_records"] = recordsString
                val response = apiClient.postRequest(saveRecordUrl, params)
                val apiResult = ApiJsonHelper.fromJson(response, DownloadBabyMeasureDataBean::class.java)
                subscriber?.onNext(apiResult)
                subscriber?.onCompleted()
            }
        })
        // 线程调度使用 RxSchedulingBase 的实现
        return observable.applySchedulers()
    }

    /**
     * 删除成长记录
     */
    fun deleteGrowthRecords(recordIds: Array<Long>): Observable<ApiResult> {
        if (recordStore.hasLocalUser()) {
            val observable = Observable.create<ApiResult>(object : Observable.OnSubscribe<ApiResult> {
                override fun call(subscriber: Subscriber<in ApiResult>?) {
                    val params = RequestParams()
                    // Ids go as one comma-separated string, e.g. [3, 7] becomes "3,7".
                    params["ids"] = recordIds.joinToString(",")
                    val response = apiClient.postRequest(deleteRecordUrl, params)
                    val apiResult = ApiJsonHelper.fromJson(response, ApiResult::class.java)
                    subscriber?.onNext(apiResult)
                    subscriber?.onCompleted()
                }
            })
            // 线程调度使用 RxSchedulingBase 的实现
            return observable.applySchedulers()
        } else {
            // 没有本地用户时直接返回结果码 20000
            return Observable.create<ApiResult> {
                it.onNext(ApiResult(20000, ""))
                it.onCompleted()
            }
        }
    }

    /**
     * 按用户请求 dump 成长记录
     */
    fun dumpGrowthRecords(userId: Long): Observable<ApiResult> {
        val observable = Observable.create<ApiResult>(object : Observable.OnSubscribe<ApiResult> {
            override fun call(subscriber: Subscriber<in ApiResult>?) {
                val params = RequestParams()
                params["user_id"] = userId
                val response = apiClient.postRequest(dumpRecordUrl, params)
                val apiResult = ApiJsonHelper.fromJson(response, ApiResult::class.java)
                subscriber?.onNext(apiResult)
                subscriber?.onCompleted()
            }
        })
        // 线程调度使用 RxSchedulingBase 的实现
        return observable.applySchedulers()
    }

    /**
     * 同步成长记录
     */
    fun syncGrowthRecords(userId: Long, context: Context) {
        if (!recordStore.hasLocalUser()) {
            return
        }
        GrowthRecordRepository.downloadGrowthRecords(userId).subscribe(object : DefaultSubscriber<DownloadBabyMeasureDataBean?>() {
            override fun onNext(growthRecords: DownloadBabyMeasureDataBean?) {
                super.onNext(growthRecords)
                // A null page ends the sync with no broadcast and no further request.
                growthRecords?.let {
                    // The new time is stored for this user before the page is applied, so the
                    // recursive call below asks for changes after it.
                    SystemConfigHelper.put("user_has_get_baby_record_time", it.lastUpdatedAt, userId, 1)
                    // Server deletions are applied before the returned records are saved.
                    it.deletedGrowthRecordIds.forEach {
                        BabyMeasuredDataStore.deleteByGrowthRecord(userId, it)
                    }
                    it.growthRecords?.forEach {
                        val data = BabyMeasureMapper.toRecord(it)
                        data.state = 1
                        data.onlineType = 1
                        BabyMeasuredDataStore.save(data)
                    }
                    // Worked case: the first run sends 0; a reply with lastUpdatedAt T1 and
                    // finishFlag 0 stores T1 and calls again, which sends T1; the first reply with
                    // finishFlag 1 stops the loop and sends the update broadcast once.
                    if (it.finishFlag == 1) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("broadcast_baby_measure_data_update"))
                    } else {
                        syncGrowthRecords(userId, context)
                    }
                }
            }

            // An error stops the sync without a broadcast; the stored time stays at the last page
            // that arrived.
            override fun onError(e: Throwable) {
                super.onError(e)
            }
        })
    }
}
