/*
 * Configures MPAndroidChart bar charts and turns wrist-device heart-rate and sleep records into
 * chart entries and sleep segments. The two style methods set up a chart's axes and legend. The
 * update methods either replace the values of the chart's first data set or, on the first call,
 * build a new BarData with colours and labels. Sleep records arrive as semicolon-separated
 * "minute,status" items, which buildColumnarBeans turns into ColumnarBean segments with a
 * duration, time range and colour, and totalDuration sums them. All members live in the companion
 * object and keep no state between calls.
 */
package app.heartrate.chart

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import app.chart.slot.ChartTimeSlots
import app.debug.log.Logger
import app.util.date.DateUtils
import app.wrist.chart.ClockAxisFormatter
import app.wrist.chart.SleepMarkerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.torravel.foreign.wrist.bean.WristDataModel
import com.torravel.foreign.wrist.bean.WristPeyDayDetailResult
import com.torravel.foreign.wrist.widget.columnar.ColumnarBean
import cz.umax.uscale.R
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Date

/**
 * Contains random stuff for Charts
 */
class ChartHelper {

    /**
     * Every helper is a companion member, so callers use ChartHelper.methodName without an
     * instance.
     */
    companion object {

        /**
         * Sets up a chart for selection: the listener receives bar taps, zoom and scaling are off,
         * the right axis is hidden and a legend is shown at the top centre.
         */
        fun applyFullStyle(context: Context, chart: BarChart, listener: OnChartValueSelectedListener?) {
            chart.setNoDataText(context.getString(R.string.noSummary_notice))
            chart.setNoDataTextColor(Color.WHITE);
            chart.setOnChartValueSelectedListener(listener)


            //format chart
            chart.setDrawBarShadow(false)
            chart.setDrawValueAboveBar(true)

            chart.description.isEnabled = false

            // Value labels are drawn only while fewer than 60 entries are visible.
            chart.setMaxVisibleValueCount(60)
            chart.setPinchZoom(false)

            chart.setDrawGridBackground(false)
            chart.setDoubleTapToZoomEnabled(false)
            chart.setScaleXEnabled(false)
            chart.setScaleYEnabled(false)

            // Selecting any part of a bar highlights the whole bar, including every stack of a
            // stacked entry.
            chart.isHighlightFullBarEnabled = true

            val xAxis = chart.xAxis
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            // With granularity 1, axis labels fall only on whole x values, matching the integer
            // slot indices used as x positions in updateTodayBars.
            xAxis.granularity = 1f
            xAxis.setAvoidFirstLastClipping(true)
            // 7 * 13 asks for 91 labels, but the library limits the label count, so fewer labels
            // may be drawn.
            xAxis.labelCount = 7 * 13
            xAxis.setValueFormatter(ClockAxisFormatter())
            xAxis.setDrawAxisLine(false)
            xAxis.setDrawGridLines(false)
            xAxis.gridColor = Color.RED
            xAxis.textColor = Color.WHITE

            val leftAxis = chart.axisLeft
            leftAxis.textSize = 12f
            leftAxis.textColor = context.resources.getColor(R.color.color_80ffffff)
            leftAxis.isGranularityEnabled = true
            leftAxis.granularity = 1f
            leftAxis.setDrawLabels(false)
            leftAxis.axisLineColor = Color.BLACK
            leftAxis.setDrawZeroLine(false)
            // The left axis starts at 1, so entries whose value is 1 or less show no bar height
            // above the axis bottom.
            leftAxis.axisMinimum = 1f
            leftAxis.setDrawGridLines(false)
            leftAxis.setDrawAxisLine(false)
            leftAxis.gridColor = Color.YELLOW
            leftAxis.setLabelCount(26, false)
            leftAxis.spaceTop = 15f

            val rightAxis = chart.axisRight
            rightAxis.isEnabled = false

            val legend = chart.legend
            legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
            legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
            legend.orientation = Legend.LegendOrientation.HORIZONTAL
            legend.setDrawInside(false)
            legend.xEntrySpace = 8f
            legend.yEntrySpace = 2f
            legend.textColor = Color.WHITE
            legend.formLineWidth = 6f
            legend.isEnabled = true
        }


        /**
         * Sets up a chart like applyFullStyle but with no selection listener and no legend. It
         * also caps the left axis at 5, so with the minimum of 1, only values between 1 and 5 fill
         * the visible range.
         */
        fun applyCompactStyle(context: Context, chart: BarChart) {
            chart.isDoubleTapToZoomEnabled = false

            chart.setDrawBarShadow(false)
            chart.setDrawValueAboveBar(true)
            chart.description.isEnabled = false
            chart.setPinchZoom(false)
            chart.setDrawGridBackground(false)
            chart.setScaleXEnabled(false)
            chart.setScaleYEnabled(false)
            val xAxis = chart.xAxis
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.granularity = 1f
            xAxis.setAvoidFirstLastClipping(true)
            xAxis.setDrawAxisLine(false)
            xAxis.setDrawGridLines(false)
            xAxis.textColor = Color.WHITE

            val leftAxis = chart.axisLeft
            leftAxis.axisMaximum = 5f
            leftAxis.textColor = context.resources.getColor(R.color.color_80ffffff)

            leftAxis.setDrawLabels(false)
            leftAxis.setDrawZeroLine(false)
            leftAxis.axisMinimum = 1f
            leftAxis.setDrawGridLines(false)
            leftAxis.setDrawAxisLine(false)
            leftAxis.setLabelCount(26, false)
            leftAxis.spaceTop = 15f

            val rightAxis = chart.axisRight
            rightAxis.isEnabled = false

            val legend = chart.legend
            legend.isEnabled = false
        }


        /**
         * Places each heart-rate record into its time slot and attaches a SleepMarkerView built
         * from the same entries. It then updates or creates the chart's data set. heartHour is
         * only passed on to the marker.
         */
        fun updateTodayBars(context: Context, srcList: ArrayList<WristPeyDayDetailResult.WristPeyDayDetailData>, chart: BarChart, heartHour: Int) {
            //settings for grouping Time Slots
            val slotProvider = ChartTimeSlots()
            // The slot provider supplies a preset entry list indexed by slot and a map from time
            // text to slot index. Records only overwrite entries already in that list.
            val sofaDetails = slotProvider.createBarEntries()
            val timeSlotsSetup = slotProvider.createTimeSlotIndexMap()

            for (heartItem in srcList) {
                // Takes the five characters at positions 11 to 15 of startTime as the lookup key;
                // for a startTime laid out as yyyy-MM-dd HH:mm:ss, that is the HH:mm part. Records
                // whose key is not in the map are dropped, and a later record with the same key
                // replaces an earlier one.
                val time = heartItem.startTime.substring(11, 16)
                val posIndex = timeSlotsSetup[time]
                if (posIndex != null) {
                    sofaDetails[posIndex] = BarEntry(posIndex.toFloat(), heartItem.recordNum.toFloat())
                }
            }

            // The marker receives the filled entry list and the slot labels from the same
            // provider, so both use the same slot indices.
            val mv = SleepMarkerView(context, R.layout.layout_markview, sofaDetails, slotProvider.createTimeSlotLabels(), heartHour)
            mv.chartView = chart
            chart.marker = mv
            // When the chart already holds a data set, only its values are swapped, so colours and
            // labels from the first call are kept. notifyDataChanged recomputes the data bounds
            // before notifyDataSetChanged lets the chart recalculate its axes.
            if (chart.data != null && chart.data.dataSetCount > 0) {
                val set1 : BarDataSet = chart.data.getDataSetByIndex(0) as BarDataSet
                set1.values = sofaDetails
                chart.data.notifyDataChanged()
                chart.notifyDataSetChanged()
            } else {
                val set1 : BarDataSet = BarDataSet(sofaDetails, context.getString(R.string.today))
                set1.setDrawIcons(false)
                set1.color = context.resources.getColor(R.color.color_70f9b5)
                set1.valueTextColor = Color.WHITE
                val dataSets = ArrayList<IBarDataSet>()
                dataSets.add(set1)
                val data = BarData(dataSets)
                data.setValueTextSize(10f)
                // A bar width of 0.9 of one x unit leaves a small gap between neighbouring slots.
                data.barWidth = 0.9f
                chart.setData(data)
            }
        }

        /**
         * Builds value-plus-unit text with the value enlarged 1.8 times. For src "72" and unit
         * "bpm", the span covers characters 0 to 2, so only "72" grows. The exclusive-inclusive
         * flag means text inserted right after the value would take the span too.
         */
        fun buildUnitSpan(src: String, unit: String): SpannableStringBuilder {
            val sb = SpannableStringBuilder()
            sb.append(src).append(unit)
            val span = RelativeSizeSpan(1.8f)
            sb.setSpan(span, 0,src.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            return sb
        }

        /**
         * Formats value as a percentage of total with at most one decimal, rounding half up, using
         * the default locale's separators. For prefix "Deep", value 1 and total 3, 33.33… becomes
         * "Deep 33.3%". Value 1 and total 2 gives "Deep 50%", since trailing zeros are not forced.
         */
        fun formatPercent(prefix: String, value: Double, total: Double): String {
            val nf = NumberFormat.getInstance() as DecimalFormat
            nf.setMaximumFractionDigits(1)
            nf.setRoundingMode(RoundingMode.HALF_UP)
            var deep: String? = nf.format(value / total * 100)
            // 0 divided by 0 yields NaN; when its formatted text is "NaN", the shown value falls
            // back to 0.0.
            if(deep.equals("NaN")){
                deep = "0.0"
            }
            var buildDeep = "$prefix $deep%"
            return buildDeep
        }

        /**
         * Builds one stacked bar per list item: entry i stacks deep, light and conscious sleep
         * times in that order. This order must match the three colours and stack labels set on
         * first creation. A reused data set keeps its earlier colours and labels.
         */
        fun updateSleepStages(context: Context, chart: BarChart, list: ArrayList<WristDataModel>) {
            val sofaDetails = ArrayList<BarEntry>()
            list.forEachIndexed { index, wristDataModel ->
                sofaDetails.add(BarEntry(index.toFloat(), floatArrayOf(wristDataModel.deepSleepTime.toFloat(), wristDataModel.lightSleepTime.toFloat(), wristDataModel.consciousSleepTime.toFloat())))
            }

            if (chart.data != null &&
                    chart.data.dataSetCount > 0) {
                val set1 : BarDataSet = chart.data.getDataSetByIndex(0) as BarDataSet
                set1.values = sofaDetails
                chart.data.notifyDataChanged()
                chart.notifyDataSetChanged()
            } else {
                val set1 : BarDataSet = BarDataSet(sofaDetails, "")
                set1.setColors(context.resources.getColor(R.color.color_2049f3),context.resources.getColor(R.color.color_5697f7),context.resources.getColor(R.color.color_c04299))
                set1.setDrawIcons(false)
                set1.setStackLabels(arrayOf(context.getString(R.string.deep_sleep), context.getString(R.string.light_sleep), context.getString(R.string.sober)))
                set1.valueTextColor = Color.WHITE
                set1.highLightAlpha = 70
                val dataSets = ArrayList<IBarDataSet>()
                dataSets.add(set1)
                val data = BarData(dataSets)
                // Bars are half an x unit wide; setFitBars below pads the x range so the first and
                // last bars are not cut in half.
                data.barWidth = 0.5f

                chart.setData(data)
            }
            // Both branches end here, so the chart is fitted and redrawn whether the data set was
            // reused or new.
            chart.setFitBars(true)
            chart.invalidate()
        }

        /**
         * Turns a sleep record into coloured segments. A leading semicolon is stripped and empty
         * items are skipped. The sign of the first non-empty item's minute picks the branch.
         * Negative minutes are measured from the start of dayString; otherwise fillColumnarBeans
         * measures them from firstSleepMill.
         */
        fun buildColumnarBeans(context : Context, sleep_record: String, firstSleepMill: Long, lastSlepmill: Long, dayString: String): ArrayList<ColumnarBean> {
            var target = sleep_record
            val list = ArrayList<ColumnarBean>()
            if (sleep_record.startsWith(";")) {
                target = sleep_record.substring(1, sleep_record.length);
            }
            val sleeps = target.split(";")
            val columeColor = arrayOf<Int>(
                    context.resources.getColor(R.color.color_2049f3),
                    context.resources.getColor(R.color.color_5697f7),
                    context.resources.getColor(R.color.color_c04299))

            var firstPiece: String? = null
            for (data in sleeps) {
                if (data.isNotEmpty()) {
                    firstPiece = data
                    break
                }
            }

            // A record with no non-empty item returns an empty list.
            if (firstPiece == null) {
                return list
            }

            val start = firstPiece.split(",")[0].toInt()

            // a negative start offset means the minutes are counted from the start of the given day
            if (start < 0) {
                var startInfo: List<String> = emptyList()
                val timeBase = DateUtils.toMillis(DateUtils.parseDate(dayString))
                // Each item after the first closes the segment that began at the previous item.
                // Its duration is the difference of the two minutes, its range runs from the
                // previous to the current minute after timeBase, and its colour comes from the
                // previous item's status. Example: items "-30,1" and "-10,2" give a 20-minute
                // segment of type getType(1) = 2.
                sleeps.forEachIndexed { index, item ->
                    if (item.isEmpty()) return@forEachIndexed
                    val currentInfo = item.split(",")
                    if (index == 0) {
                        startInfo = currentInfo
                    } else {
                        val startTime = currentInfo[0].toInt()
                        val columnarBean = ColumnarBean()
                        val offset = startInfo[0].toInt()
                        val end = startInfo[1].toInt()
                        columnarBean.duration =
                                (currentInfo.get(0).toInt() -
                                        startInfo.get(0).toInt())
                        columnarBean.timeRange = DateUtils.formatDate(Date(timeBase + offset*60*1000), DateUtils.TIME_FORMAT) + "-" + DateUtils.formatDate(Date(timeBase + startTime*60*1000), DateUtils.TIME_FORMAT)
                        val type = getType(end)
                        columnarBean.type = type
                        columnarBean.color = columeColor[type]
                        list.add(columnarBean)
                        startInfo = currentInfo

                        // After the last non-empty item, a final segment runs from its minute to
                        // lastSlepmill. It is coloured by that item's own status, since startInfo
                        // now points at the current item.
                        if (index == sleeps.indexOfLast { it.isNotEmpty() }) {
                            val startTime = currentInfo[0].toInt()
                            val end = startInfo[1].toInt()
                            val columnarBean2 = ColumnarBean()
                            // Works in whole minutes: the minutes of lastSlepmill minus the sum of
                            // timeBase's minutes and the item's offset.
                            columnarBean2.duration = ((lastSlepmill / 1000 / 60) - ((timeBase / 1000 / 60) + startTime)).toInt()
                            columnarBean2.timeRange = DateUtils.formatDate(Date(timeBase + startTime*60*1000), DateUtils.TIME_FORMAT) + "-" + DateUtils.formatDate(Date(lastSlepmill), DateUtils.TIME_FORMAT)
                            val typeEnd = getType(end)
                            columnarBean2.type = typeEnd
                            columnarBean2.color = columeColor[typeEnd]
                            list.add(columnarBean2)
                        }
                    }
                }
            } else {
                fillColumnarBeans(sleeps, firstSleepMill, columeColor, list)
            }
            Logger.logDebug("getColumnarList", list.toString())
            return list
        }

        /**
         * Builds a reference line at value limit, 0.5 wide with 10-size label text, where line and
         * text share one colour resource and the label sits at the requested position.
         */
        fun createLimitLine(context: Context, limit: Float, labelPosition: LimitLine.LimitLabelPosition, desc: String = ""): LimitLine {
            val ll = LimitLine(limit, desc)
            ll.lineColor = context.resources.getColor(R.color.color_80ffffff);
            ll.textColor = context.resources.getColor(R.color.color_80ffffff)
            ll.lineWidth = 0.5f
            ll.labelPosition = labelPosition
            ll.textSize = 10f
            return ll
        }

        /**
         * Handles records whose minutes count from firstSleepMill. The first kept item forms a
         * segment from firstSleepMill to its minute; each later one runs from the previous kept
         * item's minute to its own. Example: "30,1" then "90,2" gives segments of 30 and 60
         * minutes with types 2 and 1.
         */
        private fun fillColumnarBeans(sleeps: List<String>, firstSleepMill: Long, columeColor: Array<Int>, list: ArrayList<ColumnarBean>) {
            var lastItem: List<String> = emptyList()
            sleeps.forEachIndexed { index, item ->
                if (item.isNotEmpty()) {
                    val currentItem = item.split(",")
                    val min = currentItem[0].toInt()
                    val status = currentItem[1].toInt()
                    // Items beyond minute 1440 are skipped and never become the previous item. The
                    // cap also keeps min*60*1000 within Int range, at most 86,400,000.
                    if (min <= 1440) {
                        val columnarBean = ColumnarBean()
                        if (lastItem.isNotEmpty()) {
                            val lastMin = lastItem[0].toInt()
                            columnarBean.duration = min - lastMin
                            columnarBean.timeRange = DateUtils.formatDate(Date(firstSleepMill + lastMin*60*1000), DateUtils.TIME_FORMAT) + "-" + DateUtils.formatDate(Date(firstSleepMill + min*60*1000), DateUtils.TIME_FORMAT)
                        } else {
                            columnarBean.duration = min
                            columnarBean.timeRange = DateUtils.formatDate(Date(firstSleepMill), DateUtils.TIME_FORMAT) + "-" + DateUtils.formatDate(Date(firstSleepMill + min*60*1000), DateUtils.TIME_FORMAT)
                        }
                        // Unlike the negative-offset branch, each segment here is coloured by the
                        // status of the item that ends it.
                        val type = getType(status)
                        columnarBean.type = type
                        columnarBean.color = columeColor[type]
                        list.add(columnarBean)
                        lastItem = currentItem
                    }
                }
            }
        }

        /**
         * Adds up segment durations, which this file computes in minutes; an empty list gives 0.
         */
        fun totalDuration(list: List<ColumnarBean>) : Int {
            var total = 0;
            for (bean in list) {
                total += bean.duration
            }
            return total
        }

        // maps a recorded sleep status to an index into the colour array
        private fun getType(status: Int): Int = when (status) {
            // Statuses 4 and 1 both map to index 2, status 2 maps to index 1, and every other
            // status maps to index 0. Every result is therefore a valid index into the
            // three-colour array.
            4 -> 2
            2 -> 1
            1 -> 2
            else -> 0
        }
    }



}
