/*
 * Loads the current user's latest measurement and passes chart data for it to the result view. The
 * first record from findLatestList gives the scale name and internal model, which are used to look
 * up device info. A ChartDataBuilder is then built from the record, the device info and the host
 * context. An empty list is reported to the view as null.
 */
package app.measure.presenter

import app.measure.device.MeasuredDataRepository
import app.measure.model.toMeasuredModel
import app.measure.view2.ScaleResultView
import app.report.item2.ChartDataBuilder
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.user.model.UserManager

class ScaleResultPresenter(view: ScaleResultView) : BasePresenter<ScaleResultView>(view){
    fun sendLatestResult(){
        // The !! throws if there is no cached user.
        MeasuredDataRepository.instance.findLatestList(UserManager.getCachedUser()!!.userId).let {
            if(it.isNotEmpty()){
                val latestData = it[0].toMeasuredModel()
                val dm = DeviceInfoModel.fromScale(latestData.scaleName, latestData.internalModel)
                val chartData = ChartDataBuilder(latestData, dm, view.getHostContext())
                view.showScaleResult(chartData)
            }else{
                view.showScaleResult(null)
            }
        }


    }
}
