/*
 * Drives a single-step baby weighing on a BLE scale: the scan presenter finds a device,
 * onScanDevice hands it to the measure presenter, and every finished reading that reaches
 * onMeasured is saved as the baby's weight, with no pairing or range check. Live weights from
 * onMeasureStart go straight to the optional WeightMeasureView, which is also told about loading,
 * cancel and completion. The scan presenter is created lazily from mView, so attachView must run
 * before startMeasure, prepareScan or any scan call. No measurement state is kept between
 * readings.
 */
package app.baby.detail.presenter

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ble.measure.listener.UnsteadyWeightListener
import app.ble.scan.presenter.BleMeasurePresenter
import app.ble.scan.presenter.BleScanView
import app.ble.scan.presenter.ScanDevicePresenter
import app.login.WeightRecordManager
import app.measure.device.MeasuredDataRepository
import app.measure.growth.GrowthRecordRepository
import app.mine.contract.WeightMeasureView
import app.report.item2.ChartDataBuilder
import app.debug.log.Logger
import app.util4.ScaleManager
import com.torravel.foreign.base.marker.Bindable
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.measure.view.view.MeasureViewListener
import com.torravel.foreign.system.model.ble.ScanDevice
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.view.activity.BabyOneselfMeasureActivity
import com.dravanex.scale.model.BleScaleData
import com.dravanex.scale.model.BleUser
import rx.Observable
import app.ble.log.BleLog
import java.util.Date

/**
 * Presenter for measuring baby weight directly.
 *
 * Similar to [BabyMeasurePresenter] but records the baby's weight directly instead
 * of computing a difference between two measurements.
 */
class BabyOneselfMeasurePresenter(val activity:BabyOneselfMeasureActivity):Bindable<BleScanView>, UnsteadyWeightListener{

    /**
     * Optional view; each update uses ?. so readings are still saved when none was set.
     */
    private var measureView: WeightMeasureView?=null

    private val scanPresenter by lazy {
        ScanDevicePresenter(mView).apply {
            setInitialScan(false)
            scanId = "baby_oneself_measure_scan"
        }
    }

    private val measurePresenter by lazy {
        BleMeasurePresenter(this,activity)
    }

    lateinit var mView: BleScanView

    /**
     * Handle when enable
     */
    override fun onEnable(isEnable: Boolean) {
        // Shows the loading state whatever the value of isEnable.
        measureView?.showWeightLoadingState()
    }

    /**
     * Handle when switch
     */
    override fun onSwitch(switched: Boolean) {

    }

    /**
     * Stopevent
     */
    override fun onStopped() {

    }

    /**
     * Handle when finish
     */
    override fun onFinish() {

    }

    /**
     * Handle when ready
     */
    override fun onReady() {

    }

    /**
     * Handle when startmeasure
     */
    override fun onStartMeasure() {
    }

    /**
     * Handle when measurestart
     */
    override fun onMeasureStart(weight: Float, isLocked: Boolean, isStable: Boolean) {
        // Called for each update, not once per reading, so the view follows the changing weight
        // and its stable flag.
        measureView?.showWeightStable(weight, isStable)
    }

    /**
     * Handle when progress
     */
    override fun onProgress(weight: Float, isStable: Boolean) {

    }

    /**
     * Handle when clean
     */
    override fun onClean() {

    }

    /**
     * Handle when connected
     */
    override fun onConnected() {

    }

    /**
     * Handle when disconnected
     */
    override fun onDisconnected() {

    }

    /**
     * Handle when receives BLEUsermodel
     */
    override fun onUser(bleUser: BleUser) {
    }

    /**
     * Handle when message
     */
    override fun onMessage(message: String?) {

    }

    /**
     * Save the measurement, record the baby's weight and broadcast the update
     */
    private fun saveMeasurement(model: MeasuredDataModel) {
        // dataType 0 is set before the upload, the same value the two-step presenter gives its
        // difference readings.
        model.dataType = 0
        MeasuredDataRepository.uploadModel(getContext(),model)
        val userId = model.userId
        // Records the reading's own weight; nothing is subtracted.
        WeightRecordManager.recordWeight(userId,model.weight)
        GrowthRecordRepository.uploadUnsyncedRecords()
        BleLog.log("宝宝的重量=${model.weight}")
        // Same action and extra key as the two-step presenter, so receivers handle both kinds of
        // result alike.
        val intent = Intent("broadcast_baby_measure_data_update")
        intent.putExtra("extra_baby_measure_data", model)
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent)
        measureView?.showMeasureDone()

    }

    /**
     * Handle when measured
     */
    override fun onMeasured(data: MeasuredDataModel) {
        // Every reading is saved, so two finished readings in one session produce two records.
        saveMeasurement(data)
    }

    /**
     * Handle when onCancel
     */
    override fun onCancel() {
        // Returns the view to its start state when the measure presenter reports a cancel.
        measureView?.showMeasureWeightStart()
    }

    /**
     * Handle when connect
     */
    override fun onConnect() {

    }

    /**
     * Handle when status
     */
    override fun onStatus(status: Int) {

    }

    /**
     * Handle when reportresult
     */
    override fun onReport(reportData: ChartDataBuilder) {

    }

    /**
     * Attach view
     */
    override fun attachView(view: BleScanView) {
        this.mView = view
    }


    /**
     * Onresumehandler
     */
    override fun onResume(){
        ScaleManager.listener?.isConnected()
    }

    /**
     * Start measure
     */
    fun startMeasure(){
        scanPresenter.onStart()
        scanPresenter.startBleScan()
        measurePresenter.startListening()
        // Registered after startListening; onWeightReceived turns the mac and weight into a
        // MeasuredDataModel stamped with the current time and method 0.
        measurePresenter.setMeasureViewListener(object :MeasureViewListener{

            override fun onWeightReceived(mac: String, weight: Double) {
                val measuredDataModel = MeasuredDataModel()
                val bleScaleData = BleScaleData()
                bleScaleData.method = 0
                bleScaleData.measureTime = Date()
                bleScaleData.mac = mac
                bleScaleData.weight = weight
                val user = UserManager.currentUser
                // UserManager.currentUser must be set here; when it is null the !! throws
                // NullPointerException inside the callback.
                measuredDataModel.fillFromScaleData(bleScaleData,user!!)
            }

        })
    }

    /**
     * Prepare scan
     */
    fun prepareScan(){
        // Stops the scan presenter and reinitialises the measure presenter, ready for a later
        // resumeScan.
        scanPresenter.onStop()
        measurePresenter.initMeasure()
    }



    /**
     * Resumescan
     */
    fun resumeScan(){
        // Restarts the scan presenter and the measure presenter together, undoing prepareScan or
        // stopScan.
        scanPresenter.onResume()
        measurePresenter.resumeMeasure()
    }

    /**
     * Stopscan
     */
    fun stopScan(){
        scanPresenter.onPause()
    }

    /**
     * Set measure view
     */
    fun setMeasureView(view: WeightMeasureView){
        this.measureView = view
    }


    /**
     * Handle when scandevice
     */
    fun onScanDevice(scanDevice: ScanDevice){
        Logger.logDebug(TAG, "scanDevice----" + scanDevice.mac + "-----" + scanDevice.internalModel)
        // When connectDevice accepts the device, the view is told the step is done and scanning
        // stops; otherwise scanning continues.
        val isConnect = measurePresenter.connectDevice(scanDevice)
        if (isConnect) {
            measureView?.showMeasureDone()
            scanPresenter.stopBleScan()
        }
    }

    /**
     * Get scale isenabledvalue
     */
    override fun getScaleIsEnabled(): Observable<Boolean> {
        // Without a ScaleManager listener this reports false, unlike the two-step presenter, which
        // falls back to true.
        return ScaleManager.listener?.isStable() ?: Observable.just<Boolean>(false)
    }

    override fun onDestroy() {
    }


    override fun getContext(): Context {
        return activity.getContext()
    }

    override fun getReport():ChartDataBuilder?{
        return null
    }

    companion object {
        private const val TAG = "BabyOneselfMeasurePresenterImpl"
    }
}
