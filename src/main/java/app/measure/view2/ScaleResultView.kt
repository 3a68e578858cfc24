/*
 * View contract that receives chart data for the latest result, or null when there is none.
 */
package app.measure.view2

import app.report.item2.ChartDataBuilder
import com.torravel.foreign.base.BasePresenter

interface ScaleResultView: BasePresenter.BaseView{
    fun showScaleResult(chartData: ChartDataBuilder?)
}
