/*
 * Turns chart point values into label strings through MPAndroidChart's IValueFormatter interface,
 * choosing the formatting branch from the chartType field. Callers set the metric with
 * setChartType before the chart draws its values, because one instance keeps a single chartType
 * for every value it formats. In raw mode the number is printed as is. Otherwise mass metrics are
 * converted to the current weight unit, height is converted to inches when needed, and bmr is cut
 * down to an integer.
 */
package app.history.chart.format

import android.content.Context

import app.scale.main.common.utils.number.NumberUtils
import app.util4.WeightUnits
import app.report.metrics.ReportMetricIds

import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler

import com.github.mikephil.charting.data.Entry
import com.torravel.foreign.base.config.FeatureFlags

/**
 * 历史数据(DATAS)的格式化类
 */
class ChartValueFormatter(private val context: Context, private val isRawValue: Boolean = false) : IValueFormatter {

    /**
     * Starts as the first id in ReportMetricIds.indexes until setChartType replaces it.
     */
    private var chartType = ReportMetricIds.indexes[0]

    fun setChartType(chartType: Int) {
        this.chartType = chartType
    }

    override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
        // Raw mode skips all unit conversion, and it appends the height unit for every chart type
        // except 11.
        if (isRawValue) {
            return if (chartType == 11) "$value"
            else "${value}${WeightUnits.getHeightUnit()}"
        }

        
        return when (chartType)  {
            ReportMetricIds.height -> {
                // Values arrive in centimetres, so they are converted only when the unit string is
                // exactly "inch".
                if (WeightUnits.getHeightUnit() == "inch") { //inch
                    NumberUtils.format(NumberUtils.cmToInch(value))
                } else { //cm
                    NumberUtils.format(value)
                }
            }
            ReportMetricIds.weight, ReportMetricIds.bone, ReportMetricIds.fatFreeMass, ReportMetricIds.skeletalMuscle -> {
                if (WeightUnits.isKgUnit()) {
                    // Kilograms are shown to two decimals, but in a Japanese locale a value whose
                    // text starts with "0" drops to one decimal.
                    var precisionShow = NumberUtils.getPrecisionShow(value.toDouble(), 2)
                    if (FeatureFlags.isJapaneseLocale(context) && precisionShow.toString().startsWith("0")) {
                        precisionShow = NumberUtils.getPrecisionShow(value.toDouble(), 1)
                    }
                    precisionShow
                } else if (WeightUnits.isLbUnit()) {
                    // In pounds, bone uses kgToPounds at two decimals, and the other mass metrics
                    // go through kgToLb and the generic format.
                    if (chartType == ReportMetricIds.bone) {
                        NumberUtils.getPrecisionShow(NumberUtils.kgToPounds(value).toDouble(), 2)
                    } else {
                        NumberUtils.format(NumberUtils.kgToLb(value))
                    }
                } else {
                    if (chartType == ReportMetricIds.bone) {
                        // 不含 st 时去掉 lb
                        var kgToSt = NumberUtils.formatKgAsStonePounds(value)
                        // When the stone text has no "st" part, the bare "lb" suffix is removed so
                        // only the number remains.
                        if (!kgToSt.contains("st", ignoreCase = true)) {
                            kgToSt = kgToSt.replace("lb","")
                        }
                        kgToSt
                    } else {
                        NumberUtils.kgToSt(value)
                    }
                }
            }
            // toInt truncates toward zero, so 1523.9 is shown as "1523".
            ReportMetricIds.bmr -> {
                "${value.toInt()}"
            }
            else -> {
                NumberUtils.format(value)
            }
        }
    }

}
