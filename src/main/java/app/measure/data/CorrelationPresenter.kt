/*
 * Loads a user's measurements, maps them to models and flattens them into a typed display list for
 * the correlation view. The list opens with one header entry (type 0), then gives each day a date
 * entry (type 1) followed by that day's readings (type 2).
 */
package app.measure.data

import app.util.date.DateUtils
import app.measure.convert.MeasuredDataMapper
import app.measure.device.MeasuredDataRepository
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.model.CorrelationDataModel
import com.torravel.foreign.measure.model.MeasuredDataModel

class CorrelationPresenter(view: CorrelationView) : BasePresenter<CorrelationView>(view) {

    fun loadCorrelationData(userId: Long) {
        val allMeasuredData = MeasuredDataRepository.findAllByUser(userId)
        val mapper = MeasuredDataMapper()
        val measuredModelList = mapper.toModelList(allMeasuredData)
        val showList = ArrayList<CorrelationDataModel>()

        // With no measurements the view receives an empty list, without even the header entry.
        if (measuredModelList.size > 0) {
            val firstModel = CorrelationDataModel()
            firstModel.itemType = 0
            showList.add(firstModel)

            //根据日期对数据进行分组
            val groupMap = LinkedHashMap<String, ArrayList<MeasuredDataModel>>()
            for (model in measuredModelList) {
                val dateStr = DateUtils.dateToString(model.date, DateUtils.FORMAT_DAY)

                var groupList = groupMap[dateStr]
                if (groupList == null) {
                    groupList = ArrayList()
                    groupMap.put(dateStr, groupList)
                }

                groupList.add(model)
            }

            //每组先添加日期，再添加组内的数据
            for (group in groupMap) {
                //添加一个日期
                val dateModel = CorrelationDataModel()
                dateModel.itemType = 1
                dateModel.timeText = group.key
                showList.add(dateModel)

                for (data in group.value) {
                    val dataModel = CorrelationDataModel()
                    dataModel.itemType = 2
                    dataModel.measuredData = data
                    showList.add(dataModel)
                }
            }
        }

        view.showCorrelationData(showList)
    }
}
