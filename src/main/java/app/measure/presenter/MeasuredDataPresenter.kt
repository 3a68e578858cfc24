/*
 * Rebuilds the current user's newest stored measurement into a fully calculated record and hands
 * it to the view. sendLatestMeasurement reads the user's records from MeasuredDataRepository and
 * converts the first one to a measured model. It rebuilds a BleScaleData from that model through
 * buildScaleData, attaches the cached user and calls calculate. It then fills a MeasuredDataModel
 * from the result and gives it to showMeasuredData. If the user has no records, the view is never
 * called.
 */
package app.measure.presenter

import app.measure.device.MeasuredDataRepository
import app.measure.model.toBelsaFen
import app.measure.model.toMeasuredModel
import app.measure.view2.MeasuredDataView
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.user.model.UserManager
import com.dravanex.scale.model.BleScaleData
import com.dravanex.scale.model.ScaleMeasuredBean
import java.util.Date

class MeasuredDataPresenter(view: MeasuredDataView) : BasePresenter<MeasuredDataView>(view) {
    /**
     * The same resistance values go into both the plain and the true resistance fields, so the two
     * pairs always match.
     */
    protected fun buildScaleData(weight: Double, time: Long, resistance50:Int, resistance500:Int,
                                 hasMeasured: Boolean,
                                 mac: String?,
                                 method: Int): BleScaleData {
        val data = BleScaleData()
        data.isHasMeasured = hasMeasured
        data.weight = weight//数据
        data.measureTime = Date(time) //时间
        data.resistance50 = resistance50
        data.resistance500 = resistance500
        data.trueResistance50 = resistance50
        data.trueResistance500 = resistance500
        data.mac = mac
        data.method = method
        return data
    }

    fun sendLatestMeasurement(){
        // A missing cached user makes the !! throw a NullPointerException before the repository is
        // queried.
        MeasuredDataRepository.findAllByUser(UserManager.getCachedUser()!!.id).let {
            if(it.isNotEmpty()){
                // The first element of the list is treated as the latest record.
                val latestData = it[0].toMeasuredModel()
                val bean = ScaleMeasuredBean()
                bean.data = (buildScaleData(latestData.weight.toDouble(),latestData.timeStamp,latestData.resistance,
                    latestData.resistance500,false,
                    latestData.mac,1))
                bean.user = (UserManager.getCachedUser()!!.toBelsaFen())
                bean.calculate()
                val measuredDataModel = MeasuredDataModel()
                measuredDataModel.fillFromScaleData(bean.data,UserManager.getCachedUser()!!)
                // fillFromScaleData starts from a fresh model, so the stored id and serverId are
                // copied back to keep the record's identity.
                measuredDataModel.id = latestData.id
                measuredDataModel.serverId = latestData.serverId
                view.showMeasuredData(measuredDataModel)
            }
        }
    }


}
