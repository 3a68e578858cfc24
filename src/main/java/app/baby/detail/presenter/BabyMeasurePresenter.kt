/*
 * Drives a two-step baby weighing on a BLE scale: the scan presenter finds a device, onScanDevice
 * hands it to the measure presenter, and results return through the UnsteadyWeightListener
 * callbacks. The first finished reading is only remembered; the second is compared with it and,
 * when they differ by 2 to 25, that difference is uploaded, recorded and broadcast as the baby's
 * weight. Both helpers are created lazily and the scan presenter reads mView, so attachView must
 * run before onResume, startMeasure or any scan call. Four private fields carry state between
 * readings, and only reset returns all four to their starting values.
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
import app.mine.contract.WeightView
import app.report.item2.ChartDataBuilder
import app.debug.log.Logger
import app.util4.ScaleManager
import com.torravel.foreign.base.marker.Bindable
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.system.model.ble.ScanDevice
import com.torravel.foreign.user.view.activity.BabyMeasureActivity
import com.dravanex.scale.model.BleUser
import rx.Observable
import app.ble.log.BleLog
import kotlin.math.abs

/**
 * Presenter for measuring baby weight.
 *
 * Uses [ScanDevicePresenter] to discover the scale and [BleMeasurePresenter] to
 * negotiate the BLE connection and collect measurements. Consecutive readings are
 * used to compute the weight difference (caregiver + baby minus caregiver = baby).
 */
class BabyMeasurePresenter(val activity:BabyMeasureActivity):Bindable<BleScanView>, UnsteadyWeightListener{

    /**
     * Optional target for weight display; every use goes through ?. so readings are still
     * processed when no view was set.
     */
    private var measureView:WeightView?=null
    lateinit var mView: BleScanView
    /**
     * Weight of the first finished reading; later readings are compared against it until reset
     * sets it back to 0.
     */
    private var lastWeight = 0f
    /**
     * True until the first onMeasured; it stays false after the second reading, so a third reading
     * is again compared with the first one unless reset is called.
     */
    private var isFirstMeasured = true
    /**
     * Set after the second reading whether or not that reading was uploaded; while true, onResume
     * no longer restarts scanning.
     */
    private var hasResult = false
    /**
     * Makes onMeasureStart show the loading state once per reading; onMeasured clears it for the
     * next one.
     */
    private var isMeasureStarted = false

    private val scanPresenter by lazy {
        ScanDevicePresenter(mView).apply {
            setInitialScan(false)
            scanId = "baby_measure_scan"
            setShowHeightWeightScale(false)
        }
    }

    private val measurePresenter by lazy {
        BleMeasurePresenter(this,activity)
    }

    /**
     * Onresumehandler
     */
    override fun onResume(){
        scanPresenter.clearScannedDevices()
        // Scanning restarts only when the measure presenter reports idle and no result has been
        // taken yet, so returning to the screen after a completed pair does not begin a new scan.
        if (measurePresenter.idle() && !hasResult ) {
            scanPresenter.startBleScan()
        }
    }

    /**
     * Start measure
     */
    fun startMeasure(){
        scanPresenter.onStart()
        scanPresenter.startBleScan()
        measurePresenter.startListening()
    }

    /**
     * Reset measuring state.
     */
    fun reset() {
        // Returns to the first-reading state and resumes scanning, so the next two readings form a
        // new pair.
        lastWeight = 0f
        isFirstMeasured = true
        hasResult = false
        isMeasureStarted = false
        resumeScan()
    }

    /**
     * Stopmeasure
     */
    fun stopMeasure(){
        scanPresenter.onStop()
        measurePresenter.initMeasure()
    }

    /**
     * Resumescan
     */
    fun resumeScan(){
        scanPresenter.onResume()
        measurePresenter.resumeMeasure()
    }

    /**
     * Stopscan
     */
    fun stopScan(){
        scanPresenter.onPause()
    }

    override fun getContext(): Context {
        return activity.getContext()
    }

    /**
     * Attach view
     */
    override fun attachView(view: BleScanView) {
        this.mView = view
    }

    /**
     * Set measure view
     */
    fun setMeasureView(view:WeightView){
        this.measureView = view
    }

    /**
     * Handle when scandevice
     */
    fun onScanDevice(scanDevice:ScanDevice){
        Logger.logDebug(TAG, "scanDevice----" + scanDevice.mac + "-----" + scanDevice.internalModel)
        // connectDevice returns whether it took the device; scanning stops only then, otherwise it
        // keeps looking for another scale.
        val preMeasure = measurePresenter.connectDevice(scanDevice)
        if (preMeasure)
            scanPresenter.stopBleScan()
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
     * Handle when measurestart
     */
    override fun onMeasureStart(weight: Float, isLocked: Boolean, isStable: Boolean) {
        if (!isMeasureStarted) {
            isMeasureStarted = true
            Logger.logDebug(TAG, "宝宝开始测量")
            measureView?.showWeightLoading()
        }
    }

    /**
     * Handle when progress
     */
    override fun onProgress(weight: Float, isStable: Boolean) {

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
     * Handle when connect
     */
    override fun onConnect() {

    }

    /**
     * Handle when cancel
     */
    override fun onCancel() {

    }

    /**
     * Handle when measured
     */
    override fun onMeasured(data: MeasuredDataModel) {
        // Cleared so onMeasureStart shows the loading state again for the next reading.
        isMeasureStarted = false
        measureView?.showWeight(data.weight)
        BleLog.log("测量的重量=${data.weight}")
        if (isFirstMeasured) { //后期再测量另外的，计算差值
            lastWeight = data.weight
            isFirstMeasured = false
        } else {
            // Example: a first reading of 68.4 and a second of 64.9 give 3.5, which passes the
            // filter; 65.9 against 64.9 gives 1.0 and 96.0 against 64.9 gives 31.1, both dropped.
            // Because of abs, the order of the two weighings does not matter.
            val absDeviation = abs(data.weight - lastWeight)
            if (absDeviation >= 2 && absDeviation <= 25) {
                //过滤没必要的测量结果
                while (data.weight > 250) {
                    data.weight = data.weight / 10
                }
                // The model sent on is the second reading with dataType 0 and its weight replaced
                // by the difference, so upload, record and broadcast all carry the baby's weight.
                data.dataType = 0
                data.weight = absDeviation

                MeasuredDataRepository.uploadModel(getContext(),data)
                val userId = data.userId
                WeightRecordManager.recordWeight(userId,absDeviation)
                GrowthRecordRepository.uploadUnsyncedRecords()

                BleLog.log("宝宝的重量=$absDeviation")
                // Receivers registered locally for this action get the updated model under the
                // extra key.
                val intent = Intent("broadcast_baby_measure_data_update")
                intent.putExtra("extra_baby_measure_data", data)
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent)
            }
            // Runs for every second reading, including filtered ones, so a rejected pair still
            // ends the session until reset.
            hasResult = true
            stopScan()
        }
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
     * Handle when startmeasure
     */
    override fun onStartMeasure() {

    }

    /**
     * Handle when clean
     */
    override fun onClean() {

    }

    /**
     * Handle when message
     */
    override fun onMessage(message: String?) {

    }

    /**
     * Handle when enable
     */
    override fun onEnable(isEnable: Boolean) {
    }

    /**
     * Get report
     */
    override fun getReport():ChartDataBuilder?{
        return null
    }

    /**
     * Get scale isenabledvalue
     */
    override fun getScaleIsEnabled(): Observable<Boolean> {
        // Falls back to an Observable of true when ScaleManager has no listener.
        return ScaleManager.listener?.isStable() ?: Observable.just(true)
    }

    override fun onDestroy() {

    }

    companion object {
        private const val TAG = "BabyMeasurePresenterImpl"
    }

}
