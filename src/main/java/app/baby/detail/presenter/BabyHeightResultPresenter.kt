/*
 * Turns a height measurement into a growth record and stores it. When a local user exists, the
 * record is uploaded and the records the server returns are saved as synced. Without a local user,
 * or when the upload fails, the record is saved locally as not yet uploaded. attachView must be
 * called before saveMeasureResult, because the upload callbacks use view.
 */
package app.baby.detail.presenter

import app.measure.growth.GrowthRecordRepository
import app.login.WeightRecordManager
import app.mine.contract.MineLoadingView
import app.measure.BabyMeasuredDataStore
import app.measure.UserRepository
import app.util.date.DateUtils
import app.debug.log.Logger
import app.measure.convert.BabyMeasureMapper
import app.base.ui.BaseSubscriber
import com.torravel.foreign.base.marker.Bindable
import com.torravel.foreign.measure.bean.DownloadBabyMeasureDataBean
import com.torravel.foreign.measure.model.BabyMeasureDataModel
import com.dravanex.qnheightdecoder.model.HeightMeasureResult
import java.util.Date

class BabyHeightResultPresenter : Bindable<MineLoadingView> {
    lateinit var view: MineLoadingView
    private val dataStore: UserRepository by lazy {
        UserRepository()
    }
    private val logTag = "BabyHeightMeasureResultPresenterImpl"

    override fun attachView(view: MineLoadingView) {
        this.view = view
    }

    /**
     * Sends a single-record list. On success, every returned record is stored with onlineType and
     * state 1, and then the weight record and the loading view are updated. A response without
     * growth records stores nothing and never calls finishLoading.
     */
    private fun uploadGrowthRecords(dataModel: BabyMeasureDataModel) {
        val bean =
            GrowthRecordRepository.uploadGrowthRecords(arrayListOf(BabyMeasureMapper.toUploadBeanFromModel(dataModel)))
        bean.subscribe(object : BaseSubscriber<DownloadBabyMeasureDataBean>(view.context) {
            override fun onNext(downloadBabyMeasureDataBean: DownloadBabyMeasureDataBean) {
                super.onNext(downloadBabyMeasureDataBean)
                downloadBabyMeasureDataBean.growthRecords?.let {
                    it.forEach {measureModel ->
                        val record = BabyMeasureMapper.toRecord(measureModel)
                        record.onlineType = 1
                        record.state = 1
                        BabyMeasuredDataStore.save(record)
                    }

                    // The model keeps seconds; multiplying by 1000 gives milliseconds, so
                    // 1700000000 becomes 1700000000000.
                    WeightRecordManager.updateWeightRecord(dataModel.userId, dataModel.weight, (dataModel.timestamp * 1000).toLong())

                    Logger.logDebug(logTag, "上传成长记录成功")
                    view.finishLoading()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                Logger.logDebug(logTag, "上传成长记录失败----------" + e.localizedMessage)
                // On failure the record is kept locally as not yet uploaded.
                saveLocalRecord(dataModel)
                view.showNoUser()
            }
        })
    }

    fun saveMeasureResult(result: HeightMeasureResult) {
        val measureDataBean = BabyMeasureDataModel()
        // The decoder's weight field carries the height.
        measureDataBean.height = result.weight.toFloat()
        // timestamp is in whole seconds, while recordTimestamp is the DateUtils day stamp for now.
        measureDataBean.timestamp = System.currentTimeMillis() / 1000
        measureDataBean.recordTimestamp = DateUtils.dayStamp(Date())
        // The result's userId text must parse as a number.
        measureDataBean.userId = result.userId.toLong()
        measureDataBean.mac = result.mac
        if (dataStore.hasLocalUser()) {
            uploadGrowthRecords(measureDataBean)
        } else {
            saveLocalRecord(measureDataBean)
        }
    }

    private fun saveLocalRecord(dataBean: BabyMeasureDataModel) {
        // updateTime is in milliseconds, unlike timestamp.
        dataBean.updateTime = System.currentTimeMillis()
        val record = BabyMeasureMapper.toRecord(dataBean)
        record.onlineType = 0
        record.state = 0
        BabyMeasuredDataStore.save(record)
        WeightRecordManager.updateWeightRecord(dataBean.userId, dataBean.weight, dataBean.timestamp * 1000)
    }
}
