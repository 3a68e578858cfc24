/*
 * View contract through which MeasuredDataPresenter delivers a rebuilt, calculated measurement
 * record.
 */
package app.measure.view2

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.model.MeasuredDataModel

interface MeasuredDataView: BasePresenter.BaseView{
    fun showMeasuredData(measuredData: MeasuredDataModel)
}
