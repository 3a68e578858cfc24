/*
 * Shows a popup bubble above a highlighted point of a history chart, with that point's date and
 * its value in the user's unit. The owner fills datasAry and datesAry in parallel and sets
 * indexType. refreshContent reads both arrays at the entry's x index, resizes the bubble, then
 * writes the value through showValue. The bubble background is a marker bitmap recoloured with a
 * theme colour, both at construction and in applyThemeColor. A tap opens NewHistoryActivity for
 * the date of the last refreshed point.
 */
package app.history.chart.marker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import app.util.date.DateUtils
import app.debug.log.Logger
import app.scale.main.common.utils.number.NumberUtils
import app.systemconfig.SystemConfigHelper
import app.util.DensityUtils
import app.util4.WeightUnits
import app.report.metrics.ReportMetricIds
import ui.style.setValueWithUnit

import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

import com.github.mikephil.charting.data.Entry
import com.torravel.foreign.base.config.FeatureFlags
import com.torravel.foreign.history.view.NewHistoryActivity
import com.torravel.foreign.other.image.ImageUtils

import cz.umax.uscale.R

import java.util.Date

class TopMarkerView(val mContext: Context, layoutResource: Int, val themeColor: Int, private val isEditable: Boolean, val userId: Long
                    ,private val isSimple: Boolean = false) : MarkerView(mContext, layoutResource)  {

    /**
     * Metric id from ReportMetricIds that picks the branch in showValue.
     */
    var indexType = 0

    /**
     * Index of the last refreshed entry, kept so onMarkerClick opens the same point's date.
     */
    private var mXPos = 0

    /**
     * Both arrays must cover every x index the chart can highlight, or refreshContent throws an
     * index-out-of-bounds error.
     */
    var datasAry = emptyArray<Float>()
    var datesAry = emptyArray<Date>()

    private lateinit var rvContent:RelativeLayout
    private lateinit var chartDataTime: TextView
    private lateinit var chartDataValue: TextView

    init {
        rvContent = findViewById<RelativeLayout>(R.id.rvContent)
        chartDataTime = findViewById<TextView>(R.id.chart_data_time)
        chartDataValue = findViewById<TextView>(R.id.chart_data_value)
        // The marker bitmap is recoloured with themeColor by ImageUtils before it becomes the
        // content background.
        val bg = ImageUtils.replaceColorPixExceptWhite(BitmapFactory.decodeResource(resources, R.drawable.marker_black_bg), themeColor)
        rvContent.background = BitmapDrawable(resources, bg)
    }

    fun applyThemeColor(color: Int) {
        val bg = ImageUtils.replaceColorPixExceptWhite(BitmapFactory.decodeResource(resources, R.drawable.marker_black_bg), color)
        rvContent.background = BitmapDrawable(bg)
    }

    override fun getOffset(): MPPointF {
        val chartHeight = chartView?.height?.toFloat()
        // The x offset centres the bubble on the point. The y offset moves it up by twice the
        // chart height, for example -600 for a 300 px chart, and by the marker's own height when
        // no chart is attached.
        return MPPointF(-(width / 2).toFloat(), if (chartHeight == null) -height.toFloat() else chartHeight * -2)
    }

    @SuppressLint("SetTextI18n")
    override fun refreshContent(e: Entry, highlight: Highlight) {
        // The entry's x is truncated to an array index, so x = 3.0 reads slot 3 of both arrays.
        val selectPos = e.x.toInt()
        Logger.logDebug("TopMarkerView", "pos     $selectPos")
        mXPos = selectPos
        chartDataTime.text = DateUtils.formatDate(datesAry[selectPos], 3)

        val dfLanguage = SystemConfigHelper.getString("sp_key_language", "", 0L)
        // The bubble is 120 dp wide when the stored language setting is "th", and 100 dp
        // otherwise.
        val defaultWidth = if (dfLanguage == "th") DensityUtils.dpToPx(120f) else  DensityUtils.dpToPx(100f)
        val params = rvContent.layoutParams
        params.width = defaultWidth
        rvContent.layoutParams = params
        showValue(indexType, datasAry[selectPos])
        // Called after the text is set so the library measures and lays out the view with the new
        // content.
        super.refreshContent(e, highlight)
    }
    @SuppressLint("SetTextI18n")
    private fun showValue(index: Int, data: Float) {
        Logger.logDebug("TopMarkerView", "index     $index")
        if(!isSimple) {
            when (index) {
                // The kg rule matches ChartValueFormatter: two decimals, or one decimal for a
                // leading "0" in a Japanese locale, followed by the kg string.
                ReportMetricIds.weight, ReportMetricIds.bone, ReportMetricIds.fatFreeMass, ReportMetricIds.skeletalMuscle -> if (WeightUnits.isKgUnit()) {
                    var value1 = NumberUtils.getPrecisionShow(data.toDouble(), 2)
                    if (FeatureFlags.isJapaneseLocale(mContext) && value1.toString().startsWith("0")) {
                        value1 = NumberUtils.getPrecisionShow(data.toDouble(), 1)
                    }
                    chartDataValue.text = value1 + " " + context.getString(R.string.system_weight_kg)
                } else if (WeightUnits.isLbUnit()) {
                    // For pounds, bone uses kgToPounds at two decimals, and the other mass metrics
                    // use kgToLb at one decimal.
                    if (index == ReportMetricIds.bone) chartDataValue.text = NumberUtils.getPrecisionShow(NumberUtils.kgToPounds(data).toDouble(), 2) + " " + context.getString(R.string.system_weight_lb) else chartDataValue.text = NumberUtils.getPrecisionShow(NumberUtils.kgToLb(data).toDouble(), 1) + " " + context.getString(R.string.system_weight_lb)
                } else {
                    if (index == ReportMetricIds.bone) chartDataValue.text = NumberUtils.formatKgAsStonePounds(data) else chartDataValue.text = NumberUtils.kgToSt(data)
                }
                // Truncated to an integer, so 1523.9 becomes "1523 kcal".
                ReportMetricIds.bmr -> chartDataValue.text = "${data.toInt()} kcal"
                ReportMetricIds.bodyFat, ReportMetricIds.subcutaneousFat, ReportMetricIds.muscle, ReportMetricIds.water, ReportMetricIds.protein -> chartDataValue.text = "${
                    NumberUtils.getPrecisionShow(data.toDouble(), 1)
                } %"
                ReportMetricIds.heartRate -> chartDataValue.text = "${data.toInt()} bpm"
                ReportMetricIds.heartIndex -> {
                    val value1 = NumberUtils.getPrecisionShow(data.toDouble(), 1)
                    chartDataValue.setValueWithUnit(value1, 14, context.resources.getColor(R.color.white), "L/Min/M\u00B2",10)
                }
                else -> chartDataValue.text = NumberUtils.getPrecisionShow(data.toDouble(), 1)
            }
        } else {
            // showValue is only called with indexType, so this check matches index.
            if(indexType == 11) chartDataValue.text = "$data"
            else  chartDataValue.text = "${data}${WeightUnits.getHeightUnit()}"
        }
    }

    override fun onMarkerClick(view: View?) {
        // mXPos comes from the last refreshContent, so the opened history date is the one
        // currently shown.
        val date = DateUtils.dateToString(datesAry[mXPos])
        mContext.startActivity(NewHistoryActivity.createIntent(context, date, userId, isEditable, isSimple))
    }


}
