package app.measure.presenter

import app.report.item2.ChartDataBuilder
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.bean.CompareResultData
import com.torravel.foreign.measure.result.UnKnownData
import rx.Observable

/** The measure tab as MeasurePresenter drives it. */
interface MeasureView : BasePresenter.BaseView {
    /** The report shown now (null: no measurement yet). */
    var curReportData: ChartDataBuilder?

    fun showCompare(reportData: ChartDataBuilder?, compareResultData: CompareResultData)

    fun showUnknownData(isShow: Boolean, unknownList: ArrayList<UnKnownData>)

    fun refreshUserTitle()

    fun showComparePopup()

    /** Scan again after the Bluetooth or location state changed. */
    fun restartScan()

    fun onBluetoothClosed()

    fun onBluetoothEnabled()

    fun onLocationPermissionChanged()

    fun onGpsChanged()

    fun requestLocationPermission(): Observable<Boolean>
}
