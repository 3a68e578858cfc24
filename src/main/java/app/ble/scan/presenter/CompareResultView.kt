/*
 * Declares the callbacks a comparison screen implements to show a summary, chart data, a
 * comparison result and unknown-data entries with an alarm flag.
 */
package app.ble.scan.presenter

import app.report.item2.ChartDataBuilder
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.bean.CompareResultData
import com.torravel.foreign.measure.result.UnKnownData

interface CompareResultView : BasePresenter.BaseView {

    val data: ChartDataBuilder?

    fun showSummary()

    fun showData(t: ChartDataBuilder?)

    fun showCompare(chartData: ChartDataBuilder?, compareResultData: CompareResultData?)

    fun showUnknownData(needAlarm: Boolean, t5: ArrayList<UnKnownData>)
}
