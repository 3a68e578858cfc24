package app.export.csv

import app.measure.convert.MeasuredDataMapper
import app.measure.device.MeasuredDataRepository
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.model.MeasuredDataModel
import cz.umax.uscale.R
import java.util.Calendar

/**
 * The trend chart's measurements, from the local database, oldest first. Every query takes the
 * chart's range tab label (week, month, year: the chart only shows more or fewer points at once, all
 * measurements are returned) and its day-part label (morning: before noon, afternoon: from noon, all day).
 */
class WeightChartPresenter(view: WeightChartView) : BasePresenter<WeightChartView>(view) {
    private var morning = ""
    private var afternoon = ""

    /** Reads the day-part labels the chart passes. */
    fun initData() {
        morning = view.getContext().getString(R.string.ChartViewController_am)
        afternoon = view.getContext().getString(R.string.ChartViewController_pm)
    }

    /** Measurements with a weight (the weight and BMI charts). */
    fun queryDayList(userId: Long, rangeLabel: String, dayPartLabel: String): List<MeasuredDataModel> =
        queryAllList(userId, rangeLabel, dayPartLabel).filter { it.weight > 0f }

    /** Measurements with a body fat (the body fat chart). */
    fun queryWeekList(userId: Long, rangeLabel: String, dayPartLabel: String): List<MeasuredDataModel> =
        queryAllList(userId, rangeLabel, dayPartLabel).filter { it.bodyFat > 0f }

    /** Measurements with a heart rate or a body score (their charts). */
    fun queryMonthList(userId: Long, rangeLabel: String, dayPartLabel: String): List<MeasuredDataModel> =
        queryAllList(userId, rangeLabel, dayPartLabel).filter { it.heartRate > 0 || it.score > 0f }

    /** Every measurement of the user in the day part. */
    fun queryAllList(userId: Long, rangeLabel: String, dayPartLabel: String): List<MeasuredDataModel> {
        val models = MeasuredDataMapper().toModelList(MeasuredDataRepository.findAllByUser(userId)).sortedBy { it.timeStamp }
        val calendar = Calendar.getInstance()
        return ArrayList(models.filter {
            calendar.timeInMillis = it.timeStamp
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            when (dayPartLabel) {
                morning -> hour < 12
                afternoon -> hour >= 12
                else -> true
            }
        })
    }
}
