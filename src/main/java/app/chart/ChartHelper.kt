/*
 * Stateless helpers that set up an MPAndroidChart line chart and compute what it shows, working
 * only on the chart and values passed in. styleChart sets the chart's look and touch handling. It
 * blanks the left axis's built-in labels, so visible y values can come from LimitLine labels such
 * as those buildAxisLabels returns. setChartData builds one filled cubic data set and scrolls so
 * the last visibleSize x units are on screen. buildAxisLabels places labels in chart units while
 * their text uses the values from calculateMinMax, which are converted by unit for non-girth
 * charts. formatDateRange describes the same last-window span as text.
 */
package app.chart

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import app.util.date.DateUtils
import app.debug.log.Logger
import app.scale.main.common.utils.number.NumberUtils
import app.history.chart.format.ChartValueFormatter
import app.util4.WeightUnits
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.charts.LineChartWithClick
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import cz.umax.uscale.R
import java.util.Date

/**
 * 图表相关的通用辅助方法
 */
object ChartHelper {
    /**
     * 样式化图表，包括背景、坐标轴、触摸监听等
     */
    fun styleChart(
        context: Context,
        chart: LineChartWithClick,
        xAxisFormatter: IAxisValueFormatter,
        onChartGestureListener: OnChartGestureListener
    ) {
        //设置表格的背景
        chart.setDrawGridBackground(false)
        //设置不启用图表描述
        val desc = chart.description
        // Hiding the description keeps the library's corner label from being drawn over the plot.
        desc.isEnabled = false
        chart.setNoDataText(context.resources.getString(R.string.no_data_for_now))

        chart.setTouchEnabled(true)
        chart.setDragEnabled(true)
        // Dragging is on but scaling is off, so the user pans at the fixed zoom that setChartData
        // sets through its visible range.
        chart.setScaleEnabled(false)
        chart.setPinchZoom(true)
        chart.setLogEnabled(false)
        //设置监听
        chart.setOnChartGestureListener(onChartGestureListener)

        val xAxis = chart.xAxis
        xAxis.enableGridDashedLine(10f, 10f, 0f)
        xAxis.setDrawGridLines(true)
        xAxis.setGridColor(Color.argb(204, 201, 201, 201))
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawAxisLine(true)
        xAxis.setXOffset(0f)
        xAxis.setTextColor(context.resources.getColor(R.color.color_gray_4d4d4d))

        xAxis.setAxisLineColor(context.resources.getColor(R.color.color_gray_999999))
        xAxis.setTextSize(10f)
        // A granularity of 1 keeps the x label interval at no less than one x unit, so the
        // formatter is not asked for labels between whole steps.
        xAxis.setGranularity(1f)
        xAxis.setValueFormatter(xAxisFormatter)

        val leftAxis = chart.axisLeft
        leftAxis.removeAllLimitLines()
        leftAxis.enableGridDashedLine(10f, 10f, 0f)
        leftAxis.setDrawGridLines(false)
        leftAxis.setDrawZeroLine(false)
        leftAxis.setEnabled(true)
        // Colour 0 is fully transparent, which hides the left axis line and grid while its labels
        // still draw.
        leftAxis.setAxisLineColor(0)
        leftAxis.setGridColor(0)
        leftAxis.setTextColor(context.resources.getColor(R.color.color_gray_4d4d4d))
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
        leftAxis.setDrawLabels(true)
        // BlankAxisFormatter returns an empty string for every value, so the left axis draws no
        // text of its own.
        leftAxis.setValueFormatter(BlankAxisFormatter)

        // 开启惯性拖动
        chart.setDragDecelerationEnabled(true)

        val l = chart.legend
        l.setForm(Legend.LegendForm.LINE)

        // With the legend disabled, the LINE form set above has no visible effect.
        l.setEnabled(false)

        chart.invalidate()
    }

    /**
     * Sets the data for the line chart, creating a data set, configuring its appearance and adding the data set to the chart.
     *
     * @param chart The `LineChartWithClick` to which the data is to be set.
     * @param color The color of the data set and of its fill gradient.
     * @param values A list of `Entry` objects representing the data points.
     * @param pointSize The number of data points.
     */
    fun setChartData(
        chart: LineChartWithClick,
        color: Int,
        values: ArrayList<Entry>,
        pointSize: Int,
        visibleSize: Int,
        chartValueFormatter: ChartValueFormatter,
        enableValueFormatter: Boolean
    ) {
        //创建lineset(每一条线对应一个lineset),保存自己的个性设置
        val set1 = LineDataSet(values, "Acme")

        // A single-element array gives the whole line one colour.
        val colors = intArrayOf(color)

        set1.setColors(*colors)
        set1.setCircleColor(color)

        // On API 19 and up, the fill is a vertical gradient of the same RGB, fully transparent at
        // the bottom and opaque at the top. On older versions the fill colour and alpha are 0, so
        // nothing shows even though filling is enabled below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            val c1 = Color.argb(0, Color.red(color), Color.green(color), Color.blue(color))
            val c2 = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color))
            set1.setFillDrawable(GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(c1, c2)))
        } else {
            set1.setFillColor(0)
            set1.setFillAlpha(0)
        }

        // With a space length of 0, the line goes through the dashed-line path but looks solid.
        set1.enableDashedLine(10f, 0f, 0f)
        set1.enableDashedHighlightLine(10f, 10f, 0f)
        // The set is scaled against the right axis, not the left axis that styleChart configures.
        set1.setAxisDependency(YAxis.AxisDependency.RIGHT)
        set1.setLineWidth(1.2f)
        set1.setHighLightColor(color)
        set1.setValueTextColor(color)
        set1.setHighlightLineWidth(1f)
        set1.setCircleRadius(3f)
        set1.setHighlightEnabled(true)
        set1.setValueTextSize(9f)
        set1.setDrawFilled(true)
        set1.setDrawCircles(true)
        set1.setDrawHorizontalHighlightIndicator(false)
        set1.setDrawVerticalHighlightIndicator(true)
        set1.setDrawCircleHole(true)
        // The cubic intensity only takes effect because the mode below is CUBIC_BEZIER.
        set1.setCubicIntensity(0.15f)
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER)

        // Point values are drawn, with chartValueFormatter, only when enableValueFormatter is
        // true.
        if (enableValueFormatter) {
            set1.setDrawValues(true)
            set1.setValueFormatter(chartValueFormatter)
        } else {
            set1.setDrawValues(false)
        }

        val dataSets = ArrayList<ILineDataSet>()
        dataSets.add(set1) // add the datasets

        //create a data object with the datasets
        val data = LineData(dataSets)
        //set data
        chart.setData(data)

        // Equal minimum and maximum fix the window at exactly visibleSize x units.
        chart.setVisibleXRange(visibleSize.toFloat(), visibleSize.toFloat())
        // For x values 0 to pointSize-1, with pointSize 30 and visibleSize 7, the left edge goes
        // to 22.5. The window then spans 22.5 to 29.5 and shows indices 23 to 29, the last seven
        // points, with half a unit of margin on each side.
        chart.moveViewToX(pointSize - visibleSize - 0.5f)

        chart.invalidate()
    }

    /**
     * 创建坐标轴上的列表刻度
     */
    fun buildAxisLabels(
        context: Context, minValue: Float, maxValue: Float, unit: Int, isGirthChart: Boolean = false
    ): ArrayList<LimitLine> {
        val yValueElements = ArrayList<LimitLine>()
        // These 5% margins are positions in the chart's own units. calculateMinMax applies the
        // same factors and, for non-girth charts, converts the result for the label text.
        val maxShowValue = maxValue * 1.05f
        val minShowValue = minValue * 0.95f

        val maxAndMinValue = calculateMinMax(context, unit, maxValue, minValue, isGirthChart)

        Logger.logDebug(
            ChartHelper::class.java.simpleName,
            "isGirthChart:$isGirthChart   showMax${maxShowValue}    showMin${minShowValue}   maxValue${maxAndMinValue.first}    minValue${maxAndMinValue.second}"
        )

        // valueHeight is measured in chart units and valueShowHeight in displayed units. The
        // middle labels map offsets from one scale to the other.
        val valueHeight = maxShowValue - minShowValue //用于计算刻度间的高度
        val valueShowHeight = maxAndMinValue.first - maxAndMinValue.second //用于计算显示在图表上的值

        //如果最大值减最小值大于4那就显示 最大值 最小值 最大值-中间值 最小值+中间值 四个值
        if (valueShowHeight > 4) {
            // The displayed range is split into thirds, and the two inner tick values are rounded.
            val averageWeight = valueShowHeight / 3.0f //中间平均值
            val averageHeight2 = valueHeight / 3.0f //中间平均高度

            val topWeight = maxAndMinValue.first - averageWeight
            val averageValue1 = NumberUtils.roundToInt(topWeight.toDouble())
            val bottomWeight = maxAndMinValue.second + averageWeight
            val averageValue2 = NumberUtils.roundDown(bottomWeight.toDouble())

            yValueElements.add(
                createLabel(
                    context,
                    maxShowValue,
                    NumberUtils.roundUp(maxAndMinValue.first.toDouble()).toString()
                )
            )
            yValueElements.add(
                createLabel(
                    context,
                    minShowValue,
                    NumberUtils.roundDown(maxAndMinValue.second.toDouble()).toString()
                )
            )
            //根据公式Y2 = (X2-X1)/(Y2原-Y1原)*(Y2-Y1) + Y1计算出在图表上看的位置
            val distanceAverageValue1 = ((averageValue1 - topWeight.toDouble()) / averageWeight.toDouble() *
                    averageHeight2.toDouble()).toFloat()
            // The label starts one third below the top, then moves by the rounding offset scaled
            // from displayed units to chart units. Without conversion, with max 80 and min 60, the
            // positions are 84 to 57, the thirds are 9 and topWeight is 75, so a rounded text r
            // lands at 75 + (r − 75), exactly at r.
            val labelAverage1 = maxShowValue - averageHeight2 + distanceAverageValue1
            yValueElements.add(
                createLabel(
                    context,
                    labelAverage1,
                    NumberUtils.roundToInt(topWeight.toDouble()).toString()
                )
            )

            val distanceAverageValue2 =
                ((bottomWeight.toDouble() - averageValue2) / averageWeight.toDouble() * averageHeight2.toDouble()).toFloat()
            // This mirrors the upper label. It starts one third above the bottom, and the
            // rounded-down offset moves it downward.
            val labelAverage2 = minShowValue + averageHeight2 - distanceAverageValue2
            yValueElements.add(
                createLabel(
                    context,
                    labelAverage2,
                    NumberUtils.roundDown(bottomWeight.toDouble()).toString()
                )
            )

        } else if (valueShowHeight > 3 && valueShowHeight <= 4) { //如果最大值减最小值大于3小于4那就显示 最大值 最小值 中间值 三个值
            //计算中间刻度值
            val averageHeight = valueHeight / 2f
            // For a displayed span above 3 and up to 4, one middle label goes at the midpoint. Its
            // rounding offset is scaled by half the chart height over half the displayed span.
            val averageWeight = (maxAndMinValue.first + maxAndMinValue.second) / 2.0f
            val averageHeight2 = valueShowHeight / 2f
            val averageValue = NumberUtils.roundToInt(averageWeight.toDouble())
            yValueElements.add(
                createLabel(
                    context,
                    maxShowValue,
                    NumberUtils.roundUp(maxAndMinValue.first.toDouble()).toString()
                )
            )
            yValueElements.add(
                createLabel(
                    context,
                    minShowValue,
                    NumberUtils.roundDown(maxAndMinValue.second.toDouble()).toString()
                )
            )


            //根据公式Y2 = (X2-X1)/(Y2原-Y1原)*(Y2-Y1) + Y1计算出在图表上看的位置
            val distanceAverageValue =
                ((averageValue - averageWeight.toDouble()) / averageHeight2.toDouble() * averageHeight.toDouble()).toFloat()
            val labelAverage = (maxShowValue + minShowValue) / 2f + distanceAverageValue
            yValueElements.add(
                createLabel(
                    context,
                    labelAverage,
                    NumberUtils.roundToInt(averageWeight.toDouble()).toString()
                )
            )

        } else { //其他情况就最大值 和 最小值
            // For spans of 4 or less that are not over 3, including equal max and min, only the
            // two end labels are made.
            yValueElements.add(
                createLabel(
                    context,
                    maxShowValue,
                    NumberUtils.roundUp(maxAndMinValue.first.toDouble()).toString()
                )
            )
            yValueElements.add(
                createLabel(
                    context,
                    minShowValue,
                    NumberUtils.roundDown(maxAndMinValue.second.toDouble()).toString()
                )
            )
        }

        return yValueElements
    }

    /**
     * The pair's first value is the maximum and its second the minimum, both widened by the same
     * 5% used for positions. Girth values skip the WeightUnits conversion.
     */
    fun calculateMinMax(
        context: Context, unit: Int, maxValue: Float, minValue: Float, isGirthChart: Boolean = false
    ): Pair<Float, Float> {
        val maxAndMinValue = Pair<Float, Float>(
            if (!isGirthChart) {
                WeightUnits.convertForMetric(
                    context,
                    unit,
                    maxValue * 1.05f
                )
            } else {
                maxValue * 1.05f
            },
            if (!isGirthChart) {
                WeightUnits.convertForMetric(
                    context,
                    unit,
                    minValue * 0.95f
                )
            } else {
                minValue * 0.95f
            }
        )
        return maxAndMinValue
    }

    /**
     * 创建坐标轴上的值
     */
    fun createLabel(context: Context, y: Float, label: String): LimitLine {
        // The line colour is transparent and the line spans the full width, so only the text shows
        // at height y, outside the plot on the right.
        val limitLine = LimitLine(y, label)
        limitLine.setLineSpan(LimitLine.LineSpan.HORIZONTAL_FULL)
        limitLine.setTextSize(9f)

        limitLine.setLineColor(Color.TRANSPARENT)
        limitLine.setTextColor(context.resources.getColor(R.color.color_gray_999999))
        limitLine.setLabelArea(LimitLine.LabelArea.OUTSIDE_RIGHT_TOP)
        return limitLine
    }

    /**
     * 格式化日期，显示数据的范围
     */
    fun formatDateRange(dateArray: Array<Date>, size: Int, visibleSize: Int): String {
        // Returns "" for an empty array.
        var leftStr = ""
        var startDate: Date?
        var endDate: Date?

        if (dateArray.isEmpty()) {
            return leftStr
        } else {
            // Both indices are clamped into 0..lastIndex. With 30 dates, size 30 and visibleSize
            // 7, start is 23 and end is 29. With size 5 and visibleSize 7, start becomes 0.
            var start = size - visibleSize
            if (start < 0) {
                start = 0
            } else if (start >= dateArray.size - 1) {
                start = dateArray.size - 1
            }
            var end = size - 1
            if (end < 0) {
                end = 0
            } else if (end >= dateArray.size - 1) {
                end = dateArray.size - 1
            }

            startDate = dateArray[start]
            endDate = dateArray[end]

            Logger.logDebug(
                "WeightFragment",
                "initDataTime--初始化时间" + startDate.time + "     " + endDate.time
            )

            leftStr = DateUtils.formatDate(startDate, 3)
            val rightStr = DateUtils.formatDate(endDate, 3)
            // If both ends format to the same text, only one date is returned.
            if (leftStr != rightStr) {
                leftStr += " ~ $rightStr"
            }
        }

        return leftStr
    }

    /**
     * 坐标轴上空刻度的自定义格式类
     */
    private object BlankAxisFormatter : IAxisValueFormatter {

        /**
         * Every value maps to "", so any axis that uses this formatter shows no tick text.
         */
        override fun getFormattedValue(value: Float, axis: AxisBase?): String {
            //一直返回空刻度格式
            return ""
        }

    }
}
