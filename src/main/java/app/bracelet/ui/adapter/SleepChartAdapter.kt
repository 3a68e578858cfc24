/*
 * Shows one list row holding a bar chart of sleep minutes per entry, with text fields for total,
 * deep, light and wake time. onBindViewHolder first calls bindChart to style the chart, pad the x
 * axis, round the left axis maximum and draw two limit lines. It then picks an x-axis formatter
 * and visible range from chartType, highlights the last bar and fills the texts from the last
 * entry. When a bar is tapped, onValueSelected uses its x as an index into dataList and refills
 * the texts through bindData. chartType should be set before the row is bound, because the chart,
 * the rounding and the choice between totals and averages all read it.
 */
package app.bracelet.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chart.axis.MonthAxisFormatter
import app.chart.axis.RecentDateAxisFormatter
import app.chart.axis.WeekAxisFormatter
import app.debug.log.Logger
import app.util.date.DateUtils
import app.heartrate.chart.ChartHelper
import app.wrist.chart.RangeAxisFormatter
import app.ui.statistical.ActiveDetailFragment
import app.ui.statistical.SleepStatisticalFragment
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.torravel.foreign.wrist.bean.WristDataModel
import cz.umax.uscale.R
import kotlin.math.ceil

class SleepChartAdapter(val context: Context, val dataList: ArrayList<WristDataModel>) :
    RecyclerView.Adapter<SleepChartAdapter.ChartViewHolder>() {

    /**
     * Compared against the day, week and month constants; any value that matches neither day nor
     * week is handled as month for the x formatter.
     */
    var chartType: Int = 0

    /**
     * The whole dataList is drawn in this single chart row, so the count is fixed at one.
     */
    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChartViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_bracelet_sleep_statistical, parent, false)
        return ChartViewHolder(itemView)
    }

    /**
     * Clears and refills the same list object passed to the constructor, so the caller's list
     * changes too, then rebinds the one row.
     */
    fun updateData(dataBaseSourceList: ArrayList<WristDataModel>) {
        dataList.clear()
        dataList.addAll(dataBaseSourceList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ChartViewHolder, position: Int) {
        // The chart is built from dataList before the formatter, range and highlight below are
        // applied to it.
        holder.bindChart(dataList, position)
        Logger.logError("onBindViewHolder", dataList.size.toString()+dataList.toString())
        val xAxis = holder.itemChart.xAxis
        if (chartType == ActiveDetailFragment.dayMode) {
            xAxis.valueFormatter = RecentDateAxisFormatter(context, dataList)
        } else if(chartType == ActiveDetailFragment.weekMode){
            xAxis.valueFormatter = WeekAxisFormatter(context, dataList)
        }else {
            xAxis.valueFormatter = MonthAxisFormatter(context, dataList)
        }
        // The second call replaces the first, so week and month show 2 to 5 bars and every other
        // type shows 3 to 7.
        holder.itemChart.setVisibleXRange(3f, 7f)
        if (chartType == ActiveDetailFragment.weekMode || chartType == ActiveDetailFragment.monthMode) {
            holder.itemChart.setVisibleXRange(2f, 5f)
        }
        holder.itemChart.setMaxVisibleValueCount(dataList.size)
        // Highlights the bar at x = size - 1, which is the last entry when bars sit at x equal to
        // their list index.
        holder.itemChart.highlightValue((dataList.size - 1).toFloat(), 0, 0)
        // With an empty list the texts are left as they were.
        if (dataList.size >= 1) {
            holder.bindData(dataList[dataList.size-1])
        }
    }

    inner class ChartViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        OnChartValueSelectedListener {
        val itemChart: BarChart = itemView.findViewById(R.id.item_sleep_chart) as BarChart
        private val totalSleepTimeView: TextView = itemView.findViewById(R.id.item_total_sleep_tv) as TextView
        private val totalSleepLabel: TextView = itemView.findViewById(R.id.item_total_sleep) as TextView
        private val deepSleepTimeView: TextView = itemView.findViewById(R.id.item_deep_sleep_tv) as TextView
        private val lightSleepTimeView: TextView = itemView.findViewById(R.id.item_light_sleep_tv) as TextView
        private val wakeUpTimeView: TextView = itemView.findViewById(R.id.item_wake_up_tv) as TextView
        private val deepSleepLabel: TextView = itemView.findViewById(R.id.item_deep_sleep) as TextView
        private val lightSleepLabel: TextView = itemView.findViewById(R.id.item_light_sleep) as TextView
        private val wakeUpLabel: TextView = itemView.findViewById(R.id.item_wake_up) as TextView

        /**
         * A type of 1 switches all four labels to their average wording; any other value uses the
         * plain wording.
         */
        private fun setLabels(type: Int) {
            if (type == 1) {//全部都是平均
                totalSleepLabel.text = context.getString(R.string.average_sleepTime)
                deepSleepLabel.text = context.getString(R.string.average_deep_sleepTime)
                lightSleepLabel.text = context.getString(R.string.average_light_sleepTime)
                wakeUpLabel.text = context.getString(R.string.average_sober_sleepTime)
            } else {
                totalSleepLabel.text = context.getString(R.string.sleep_time)
                deepSleepLabel.text = context.getString(R.string.deep_sleepTime)
                lightSleepLabel.text = context.getString(R.string.light_sleepTime)
                wakeUpLabel.text = context.getString(R.string.sober_sleepTime)
            }
        }

        override fun onValueSelected(entry: Entry, h: Highlight?) {
            // Relies on each bar's x being its index in dataList; a bar whose x is outside the
            // list would make the lookup throw.
            val index = entry.x.toInt()
            val item = dataList[index]
            Logger.logError(
                "onValueSelected",
                entry.y.toString() + "----" + (item.deepSleepTime + item.lightSleepTime + item.soberTime)
            )
            bindData(item)
        }

        override fun onNothingSelected() {}

        fun bindChart(list: ArrayList<WristDataModel>, position: Int) {
            ChartHelper.applyFullStyle(context, itemChart, this@ChartViewHolder)
            val xAxis = itemChart.xAxis
            // The fewer the entries, the more padding the axis gets: 1 entry gets 2.5 on each
            // side, 2 get 1.5 and 2.5, 3 get 0.7 and 2.5, and 0 or 4 and more get 0.5.
            when (list.size) {
                3 -> {
                    xAxis.spaceMin = 0.7f
                    xAxis.spaceMax = 2.5f
                }
                2 -> {
                    xAxis.spaceMin = 1.5f
                    xAxis.spaceMax = 2.5f
                }
                1 -> {
                    xAxis.spaceMin = 2.5f
                    xAxis.spaceMax = 2.5f
                }
                else -> {
                    xAxis.spaceMin = 0.5f
                    xAxis.spaceMax = 0.5f
                }
            }
            var max = computeAxisMax(list)

            val leftAxis = itemChart.axisLeft
            // Week and month keep the rounded maximum. Other types round it up to a whole
            // multiple of 60 so the top label is a whole number of hours. For example, 400 becomes
            // 420, labelled 7.
            if (chartType == ActiveDetailFragment.weekMode || chartType == ActiveDetailFragment.monthMode) {
                // Week and month step labels by 100 minutes; other types step by 10.
                leftAxis.granularity = 100f
            } else {
                leftAxis.granularity = 10f
                max = ceil(max / 60) * 60
            }


            leftAxis.valueFormatter = RangeAxisFormatter(max)

            // Top line sits at max with its label in whole hours, truncated, for example 420 gives
            // "7" and a week max of 500 gives "8".
            val topLimitLine = ChartHelper.createLimitLine(
                this@SleepChartAdapter.context,
                max,
                LimitLine.LimitLabelPosition.LEFT_TOP,
                (max / 60).toInt().toString()
            )

            // The middle line is half of max rounded up, for example 420 gives 210, labelled "3".
            val halfMax = ceil(max / 2)
            val midLimitLine = ChartHelper.createLimitLine(
                this@SleepChartAdapter.context,
                halfMax.toFloat(),
                LimitLine.LimitLabelPosition.LEFT_TOP,
                (halfMax / 60).toInt().toString()
            )

            // Old lines are cleared first so repeated binds do not stack duplicate lines.
            leftAxis.removeAllLimitLines()
            leftAxis.addLimitLine(topLimitLine)
            leftAxis.addLimitLine(midLimitLine)
            // The axis ends 10% above the top line so the line and its label stay inside the
            // chart, for example 420 gives 462.
            leftAxis.axisMaximum = max * 1.1f

            ChartHelper.updateSleepStages(context, itemChart, list)

            itemChart.setVisibleXRange(3f, 7f)
            if (chartType == ActiveDetailFragment.weekMode || chartType == ActiveDetailFragment.monthMode) {
                itemChart.setVisibleXRange(2f, 5f)
            }
            itemChart.setMaxVisibleValueCount(list.size)
        }

        /**
         * Day mode shows the entry's own totals; week and any other mode show them divided by
         * count + 1 under average labels.
         */
        fun bindData(data: WristDataModel) {
            when {
                // Recent shows raw totals, divisor 1. Other types divide by count + 1 and switch to
                // the average labels. The +1 keeps the divisor at least 1 when count is 0.
                chartType == SleepStatisticalFragment.dayMode -> {
                    setLabels(0)
                    bindTexts(data, 1)
                }
                chartType == SleepStatisticalFragment.weekMode -> {
                    setLabels(1)
                    bindTexts(data, data.count + 1)
                }
                else -> {
                    setLabels(1)
                    bindTexts(data, data.count + 1)
                }
            }
        }

        /**
         * 获取最大值
         * @return 最大值
         */
        private fun computeAxisMax(list: ArrayList<WristDataModel>): Float {
            // Finds the largest deep + light + sober sum; an empty list leaves 0.
            var max = 0
            list.forEachIndexed { index, item ->
                val result = item.deepSleepTime + item.lightSleepTime + item.soberTime
                if (result > max) {
                    max = result
                }
            }
            // Rounds up by digit count: one digit stays as is, two digits go to the next 10 (47
            // becomes 50), three or more go to the next 100 (401 becomes 500). Exact multiples are
            // unchanged.
            val length = max.toString().length
            when {
                length == 2 ->                        //前位补零填满取整个10
                    if (max % 10 > 0) {
                        max += 10
                        max -= max % 10
                    }
                length >= 3 ->                        //前位补零填满取整个100
                    if (max % 100 > 0) {
                        max += 100
                        max -= max % 100
                    }
            }
            return max.toFloat()
        }

        /**
         * Each value is integer-divided by divisor, so remainders are dropped, for example 430
         * total minutes with divisor 3 gives 143 before formatting. Each text is the first and
         * second elements of toHourMinute's result, joined with the hour and minute strings.
         */
        private fun bindTexts(model: WristDataModel, divisor: Int) {
            val all = DateUtils.toHourMinute(((model.deepSleepTime + model.lightSleepTime + model.soberTime) / divisor))
            totalSleepTimeView.text = "${all[0]}${context.getString(R.string.hour_small)}${all[1]}${context.getString(R.string.minute)}"

            val deep = DateUtils.toHourMinute((model.deepSleepTime / divisor))
            deepSleepTimeView.text = "${deep[0]}${context.getString(R.string.hour_small)}${deep[1]}${context.getString(R.string.minute)}"

            val light = DateUtils.toHourMinute((model.lightSleepTime / divisor))
            lightSleepTimeView.text = "${light[0]}${context.getString(R.string.hour_small)}${light[1]}${context.getString(R.string.minute)}"

            val wake = DateUtils.toHourMinute((model.soberTime / divisor))
            wakeUpTimeView.text = "${wake[0]}${context.getString(R.string.hour_small)}${wake[1]}${context.getString(R.string.minute)}"
        }
    }
}
