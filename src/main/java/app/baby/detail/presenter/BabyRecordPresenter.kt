/*
 * Saves one baby growth record either on the server or in the local store, chosen by whether the
 * user repository has a local user. The server path may first upload the photo and put the
 * returned string into the model's picture before sending the record; the records in a successful
 * reply are stored and the weight record is updated. Every path reports to mView, so attachView
 * must run before saveRecord.
 */
package app.baby.detail.presenter

import com.torravel.foreign.base.marker.Bindable
import com.torravel.foreign.measure.bean.DownloadBabyMeasureDataBean
import com.torravel.foreign.measure.model.BabyMeasureDataModel
import com.torravel.health.other.image.ImageUploader
import app.measure.convert.BabyMeasureMapper
import app.measure.BabyMeasuredDataStore
import app.measure.growth.GrowthRecordRepository
import app.login.WeightRecordManager
import app.debug.log.Logger
import app.measure.UserRepository
import app.mine.contract.ScaleSyncView
import app.base.ui.BaseSubscriber
import java.io.File

/**
 * Presenter to record baby measurement data.
 *
 * Uploads records to the server when the user store has a user (with the photo
 * first if there is one); otherwise stores them locally.
 */
class BabyRecordPresenter:Bindable<ScaleSyncView>{

    lateinit var mView: ScaleSyncView
    private val userStore by lazy { UserRepository() }


    /**
     * Save measurement data into storage
     */
    private fun saveLocally(model: BabyMeasureDataModel) {
        // The timestamp is stored in seconds and turned back into milliseconds for the weight
        // record, e.g. 12345 ms becomes 12 s and then 12000 ms, so the sub-second part is lost.
        model.timestamp = System.currentTimeMillis() / 1000
        // Saved with onlineType 0 and state 0, while records returned by the server are saved with
        // 1 and 1.
        BabyMeasuredDataStore.save(
            BabyMeasureMapper.toRecord(model).apply { onlineType = 0;state = 0 })
        WeightRecordManager.updateWeightRecord(model.userId, model.weight, 1000 * model.timestamp)
        mView.showSyncing()
    }

    /**
     * Upload measurement to server
     */
    private fun uploadRecord(data: BabyMeasureDataModel) {
        // The server call takes a list, here holding just this one record.
        val uploadInfoArrayList = arrayListOf(BabyMeasureMapper.toUploadBeanFromModel(data))
        GrowthRecordRepository.uploadGrowthRecords(uploadInfoArrayList)
                .subscribe(object : BaseSubscriber<DownloadBabyMeasureDataBean>(mView.getContext()){
                    override fun onNext(bean: DownloadBabyMeasureDataBean) {
                        super.onNext(bean)
                        val growthRecords = bean.growthRecords
                        // When the reply has no growth records, nothing is stored and the view is
                        // not notified.
                        if (growthRecords != null) {
                            growthRecords.forEach {
                                BabyMeasuredDataStore.save(BabyMeasureMapper.toRecord(it).apply { onlineType = 1;state = 1 })
                            }
                            // data.timestamp is taken as seconds and scaled to milliseconds.
                            WeightRecordManager.updateWeightRecord(data.userId, data.weight, data.timestamp * 1000)
                            mView.showSyncing()
                            Logger.logDebug("BabyRecordPresenterImpl","上传成长记录成功")
                        }

                    }

                    // A failure only logs and ends the syncing state; the record is not kept
                    // locally.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        Logger.logDebug("BabyRecordPresenterImpl","上传成长记录失败----------" + e.localizedMessage)
                        mView.showSyncDone()
                    }
                })
    }

    /**
     * Upload measurement with photo to server
     */
    private fun uploadPicture(data: BabyMeasureDataModel) {
        val file = File(data.picture)
        // If the file is missing, the record is uploaded without a photo.
        if (file.exists()) {
            ImageUploader("oversea-img").apply {
                this.setFile(file)
                this.setPath(data.picture)
            }.upload().flatMap { it: String ->
                data.picture = it
                // Runs only after the image upload emits, so the record carries the returned
                // string in place of the local path; an image upload error goes to onError and no
                // record is sent.
                val uploadInfoArrayList = arrayListOf(BabyMeasureMapper.toUploadBeanFromModel(data))
                GrowthRecordRepository.uploadGrowthRecords(uploadInfoArrayList)
            }
                    .subscribe(object : BaseSubscriber<DownloadBabyMeasureDataBean>(mView.getContext()){
                        override fun onNext(bean: DownloadBabyMeasureDataBean) {
                            super.onNext(bean)
                            val growthRecords = bean.growthRecords
                            if (growthRecords != null) {
                                growthRecords.forEach {
                                    BabyMeasuredDataStore.save(BabyMeasureMapper.toRecord(it).apply { onlineType = 1;state = 1 })
                                }
                                WeightRecordManager.updateWeightRecord(data.userId, data.weight, data.timestamp * 1000)
                                mView.showSyncing()
                                Logger.logDebug("BabyRecordPresenterImpl","上传成长记录成功")
                            }
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            Logger.logDebug("BabyRecordPresenterImpl","上传成长记录失败----------" + e.localizedMessage)
                            mView.showSyncDone()
                        }
                    })
        } else {
            // Clears the path so the uploaded record does not point at a missing local file.
            data.picture = ""
            uploadRecord(data)
        }

    }

    override fun attachView(view: ScaleSyncView) {
        this.mView = view
    }

    /**
     * Save baby growth record. If the user store has a user, upload online; otherwise store locally.
     */
    fun saveRecord(data:BabyMeasureDataModel){
        // Without a local user the record is saved locally even when it has a picture; with one,
        // an empty picture skips the image upload.
        if (userStore.hasLocalUser()) {
            if (data.picture.isNotEmpty())
                uploadPicture(data)
            else
                uploadRecord(data)
        } else {
            //保存本地
            saveLocally(data)
        }
    }

}
