/*
 * Shows wrist activity step counts as a one-item list that holds a single bar chart and its
 * summary figures. On bind, the adapter picks an x-axis formatter by chartType and pads the axis
 * ends according to how many entries there are. It then builds or refreshes the bars from
 * dataList, highlights the last bar and fills the summary and average fields from the last entry.
 * The view holder listens for bar taps and rebinds the same fields from the tapped entry, whose x
 * value is its index in dataList. chartType should be set before binding, and dataList must stay
 * index-aligned with the chart entries.
 */
package app.bracelet.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.heartrate.chart.ChartHelper
import app.chart.axis.MonthAxisFormatter
import app.chart.axis.RecentDateAxisFormatter
import app.chart.axis.WeekAxisFormatter
import app.debug.log.Logger
import app.wrist.chart.ThousandsFormatter
import app.ui.statistical.ActiveDetailFragment
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.torravel.foreign.wrist.bean.WristDataModel
import cz.umax.uscale.R
import java.text.DecimalFormat

class BraceletActiveDetailAdapter(val context: Context, val dataList: ArrayList<WristDataModel>) : RecyclerView.Adapter<BraceletActiveDetailAdapter.ActiveDetailViewHolder>() {

    /**
     * Two decimals with no forced integer digit, so a value under 1 prints as ".85"; the callers
     * below prepend "0" in that case.
     */
    private val format = DecimalFormat("#.00")
    /**
     * Compared against the ActiveDetailFragment mode constants; any value that is neither day nor
     * week mode gets the month axis formatter.
     */
    var chartType = 0

    override fun onBindViewHolder(holder: ActiveDetailViewHolder, position: Int) {
        ChartHelper.applyCompactStyle(context, holder.chart)

        val xAxis = holder.chart.xAxis
        when {
            chartType == ActiveDetailFragment.dayMode ->
                holder.chart.xAxis.valueFormatter = RecentDateAxisFormatter(context, dataList)
            chartType == ActiveDetailFragment.weekMode ->
                holder.chart.xAxis.valueFormatter = WeekAxisFormatter(context, dataList)
            else ->
                holder.chart.xAxis.valueFormatter = MonthAxisFormatter(context, dataList)
        }
        // 根据数据个数设置x轴两端留白
        when (dataList.size) {
            // Fewer bars get wider padding at the x-axis ends so that one, two or three bars are
            // not pressed against the edges; four or more use the tighter values in the else
            // branch.
            1 -> {
                xAxis.spaceMin = 2.5f
                xAxis.spaceMax = 2.5f
            }
            2 -> {
                xAxis.spaceMin = 1.5f
                xAxis.spaceMax = 2.5f
            }
            3 -> {
                xAxis.spaceMin = 0.7f
                xAxis.spaceMax = 2.5f
            }
            else -> {
                xAxis.spaceMin = 0.7f
                xAxis.spaceMax = 0.6f
            }
        }
        populateChart(holder.chart)
        holder.chart.setVisibleXRange(3f, 6f)
        // Week and month mode replace the 3 to 6 visible range set just above with 2 to 5 visible
        // bars.
        if (chartType == ActiveDetailFragment.weekMode || chartType == ActiveDetailFragment.monthMode) {
            holder.chart.setVisibleXRange(2f, 5f)
        }
        holder.chart.setMaxVisibleValueCount(dataList.size)
        // Highlights the newest bar at x = size - 1, the same x that populateChart gives the last
        // entry.
        holder.chart.highlightValue((dataList.size - 1).toFloat(), 0, 0)
        // The initial summary comes from the last entry, matching the bar highlighted above.
        if (dataList.size > 0) {
            val lastBean = dataList[dataList.size - 1]
            holder.bindSummary(lastBean)
            // 显示近日\近周\近月统计数据
            holder.bindData(chartType, lastBean)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActiveDetailViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_bracelet_active_detail, parent, false)
        return ActiveDetailViewHolder(view)
    }

    /**
     * Always one row: the whole chart and its summary live in a single view holder that reads the
     * shared dataList.
     */
    override fun getItemCount(): Int {
        return 1
    }

    /**
     * Replaces the contents of the adapter's own list in place, so the holder's index lookups in
     * onValueSelected keep reading the same list object.
     */
    fun updateData(dataList: ArrayList<WristDataModel>) {
        this.dataList.clear()
        this.dataList.addAll(dataList)
        notifyDataSetChanged()
    }

    /**
     * Each model becomes a bar at x = its index with height stepNum, while max tracks the largest
     * stepNum; max starts at 0, so an empty or all-zero list leaves it at 0.
     */
    private fun populateChart(chart: BarChart) {
        val entirePk24List = mutableListOf<BarEntry>()
        var max = 0
        var maxPk24 = 0
        dataList.forEachIndexed { index, item ->
            maxPk24 = item.stepNum
            if (maxPk24 > max) {
                max = maxPk24
            }
            entirePk24List.add(BarEntry(index.toFloat(), maxPk24.toFloat()))
        }
        Logger.logDebug("BraceletActiveStatisticalAdapter", "sourceList  $entirePk24List")
        val maxValue = dataList.map { it.stepNum }
        val maxRate = maxValue.run { maxOrNull() }
        val min = maxValue.run { minOrNull() }
        // 将最大值向上取整为1000的倍数
        val value = max % 1000
        // Rounds max up to the next multiple of 1000: 4321 leaves a remainder of 321, so max
        // becomes 4321 + 1000 - 321 = 5000, while an exact 4000 stays 4000.
        if (value > 0) {
            max = (max + 1000 - value)
        }
        // 最大值的一半
        val averageRate = (max / 2).toFloat()
        chart.xAxis.setDrawGridLines(true)
        val yAxis = chart.axisLeft
        yAxis.granularity = 100f
        // Adds 5% headroom above the top limit line so that the line and its label are not drawn
        // at the very edge; a max of 5000 gives an axis top of 5250.
        yAxis.axisMaximum = (max * 1.05).toFloat()
        val yFormatter = ThousandsFormatter(averageRate)
        yAxis.valueFormatter = yFormatter

        // 最大值/中间值标签线
        val maxLimitLine = ChartHelper.createLimitLine(
            context,
            max.toFloat(),
            LimitLine.LimitLabelPosition.LEFT_TOP,
            yFormatter.formatValue(averageRate, 2)
        )
        val averageLimitLine = ChartHelper.createLimitLine(
            context,
            averageRate,
            LimitLine.LimitLabelPosition.LEFT_TOP,
            yFormatter.formatValue(averageRate, 1)
        )

        // Clearing first keeps repeated binds from stacking duplicate limit lines on the same
        // axis.
        yAxis.removeAllLimitLines()
        yAxis.addLimitLine(maxLimitLine)
        yAxis.addLimitLine(averageLimitLine)

        // On a rebind, the existing data set is reused and only its entries are swapped, so the
        // colour and bar width set on first bind stay in place; both notify calls let the chart
        // recompute its ranges before the redraw.
        if (chart.data != null && chart.data.dataSetCount > 0) {
            (chart.data.getDataSetByIndex(0) as BarDataSet).values = entirePk24List
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
            chart.invalidate()
        } else {
            val barDataSet = BarDataSet(entirePk24List, "")
            barDataSet.setDrawValues(false)
            barDataSet.color = context.resources.getColor(R.color.color_70f9b5)
            barDataSet.valueTextColor = Color.WHITE
            val dataSets = arrayListOf<IBarDataSet>()
            dataSets.add(barDataSet)
            val barData = BarData(dataSets)
            barData.setValueTextSize(10f)
            // Bars sit one x unit apart, so a width of 0.6 leaves a 0.4 gap between neighbours.
            barData.barWidth = 0.6f
            chart.data = barData
            chart.invalidate()
        }
    }

    /**
     * Holds the chart and the summary and average text views, and also serves as the chart's
     * selection listener.
     */
    inner class ActiveDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), OnChartValueSelectedListener {
        val chart: BarChart = itemView.findViewById(R.id.item_detail_chart)
        private val titleView: TextView = itemView.findViewById(R.id.item_detail_type_title_tv)

        private val stepView: TextView = itemView.findViewById(R.id.item_chart_step_tv)
        private val distanceView: TextView = itemView.findViewById(R.id.item_chart_distance_tv)
        private val calorieView: TextView = itemView.findViewById(R.id.item_chart_calorie_tv)

        private val averageTitleView: TextView = itemView.findViewById(R.id.item_detail_type_average_title_tv)
        private val averageTitleLayout: LinearLayout = itemView.findViewById(R.id.item_detail_type_average_title_ll)
        private val averageDescLayout: LinearLayout = itemView.findViewById(R.id.item_detail_type_average_desc_ll)
        private val averageStepView: TextView = itemView.findViewById(R.id.item_chart_average_step_tv)
        private val averageDistanceView: TextView = itemView.findViewById(R.id.item_chart_average_distance_tv)
        private val averageCalorieView: TextView = itemView.findViewById(R.id.item_chart_average_calorie_tv)


        init {
            chart.setOnChartValueSelectedListener(this)
        }

        /**
         * The average title, its layout and its values layout are always shown or hidden together.
         */
        private fun setAverageVisibility(visibility: Int) {
            averageTitleView.visibility = visibility
            averageTitleLayout.visibility = visibility
            averageDescLayout.visibility = visibility
        }

        fun bindSummary(wristDataModel: WristDataModel) {
            stepView.text = ChartHelper.buildUnitSpan(wristDataModel.stepNum.toString(), context.getString(R.string.stepUnit))

            // Distance is divided by 1000 and printed with two decimals; for example, 850 gives
            // ".85", which becomes "0.85".
            var distance = format.format(wristDataModel.distance / 1e3f)
            if (distance.startsWith(".")) {
                distance = "0$distance"
            }
            distanceView.text = ChartHelper.buildUnitSpan(distance, context.getString(R.string.distancesUnit))

            calorieView.text = ChartHelper.buildUnitSpan(wristDataModel.calorie.toString(), context.getString(R.string.calorie))
        }

        /**
         * Day mode hides the average block and sets only the title; week mode averages over 7
         * days, and any other mode averages over 30.
         */
        fun bindData(type: Int, wristDataModel: WristDataModel) {
            when (type) {
                ActiveDetailFragment.dayMode -> {
                    setAverageVisibility(View.GONE)
                    titleView.text = context.getString(R.string.DailyData)
                }

                ActiveDetailFragment.weekMode -> {
                    setAverageVisibility(View.VISIBLE)
                    val monthlyTitle = context.getString(R.string.monthlyData)
                    val averageTitle = context.getString(R.string.average_DailyData)
                    bindAverage(wristDataModel, monthlyTitle, averageTitle, 7)
                }

                else -> {
                    setAverageVisibility(View.VISIBLE)
                    val monthlyTitle = context.getString(R.string.monthlyData)
                    val averageTitle = context.getString(R.string.average_DailyData)
                    bindAverage(wristDataModel, monthlyTitle, averageTitle, 30)
                }
            }
        }

        private fun bindAverage(model: WristDataModel, titleText: String, averageTitle: String, days: Int) {
            titleView.text = titleText
            averageTitleView.text = averageTitle

            // stepNum is an Int, so this truncates: 10000 over 7 days gives 1428.
            averageStepView.text = ChartHelper.buildUnitSpan((model.stepNum / days).toString(), context.getString(R.string.stepUnit))

            // Distance is divided by days times 1000 and gets the same leading-zero handling as
            // bindSummary; for example, 14000 over 7 days gives "2.00".
            val averageDistance = format.format(model.distance / (days * 1e3f))
            val distance = if (averageDistance.startsWith(".")) {
                "0$averageDistance"
            } else {
                averageDistance
            }
            averageDistanceView.text = ChartHelper.buildUnitSpan(distance, context.getString(R.string.distancesUnit))

            averageCalorieView.text = ChartHelper.buildUnitSpan((model.calorie / days).toString(), context.getString(R.string.calorie))
        }

        override fun onValueSelected(entry: Entry, h: Highlight?) {
            // Bar x values are list indices, so truncating the float x gives back the dataList
            // position of the tapped bar.
            val index = entry.x.toInt()
            val wristDataModel = dataList[index]
            bindSummary(wristDataModel)
            // Day mode refreshes only the summary, while week and month mode also rebind the
            // average block from the tapped entry.
            if (chartType == ActiveDetailFragment.weekMode) {
                val monthlyDataTitle = context.getString(R.string.monthlyData)
                val dailyDataTitle = context.getString(R.string.DailyData)
                bindAverage(wristDataModel, monthlyDataTitle, dailyDataTitle, 7)
            } else if (chartType == ActiveDetailFragment.monthMode) {
                val monthlyDataTitle = context.getString(R.string.monthlyData)
                val dailyDataTitle = context.getString(R.string.DailyData)
                bindAverage(wristDataModel, monthlyDataTitle, dailyDataTitle, 30)
            }
        }

        /**
         * When the selection is cleared, the last values shown stay on screen.
         */
        override fun onNothingSelected() {
        }
    }
}
