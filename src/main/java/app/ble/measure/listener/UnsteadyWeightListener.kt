/*
 * Callback contract for the weighing screen: the presenter pushes link changes, live and final
 * weights and the finished measurement through it, and pulls the context, the current report and
 * the scale-enabled stream back from it.
 */
package app.ble.measure.listener

import android.content.Context
import app.report.item2.ChartDataBuilder
import com.dravanex.scale.model.BleUser
import com.torravel.foreign.measure.model.MeasuredDataModel
import rx.Observable

/** What BleMeasurePresenter reports to the screen that weighs: the scale's link, its weights and the weighing. */
interface UnsteadyWeightListener {
    fun getContext(): Context
    fun onSwitch(switched: Boolean)
    fun onStopped()
    fun onFinish()
    fun onReady()
    fun onMeasureStart(weight: Float, isLocked: Boolean, isStable: Boolean)
    fun onProgress(weight: Float, isStable: Boolean)
    fun onConnected()
    fun onDisconnected()
    fun onUser(bleUser: BleUser)
    fun onConnect()
    fun onCancel()
    fun onMeasured(data: MeasuredDataModel)
    fun onStatus(status: Int)
    fun onReport(reportData: ChartDataBuilder)
    fun onStartMeasure()
    fun onClean()
    fun onMessage(message: String?)
    fun onEnable(isEnable: Boolean)
    /**
     * Nullable, unlike the builder onReport receives, so callers must handle a screen with no
     * report yet.
     */
    fun getReport(): ChartDataBuilder?
    fun getScaleIsEnabled(): Observable<Boolean>
    fun onResume()
    fun onDestroy()
}
