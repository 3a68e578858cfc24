/*
 * Shows heart-rate history as a list whose first row is always a summary chart, followed by date
 * title rows and per-record rows. Every element is a BraceletHeartData. Its isGroupStart flag
 * makes it a title row, and its isGroupEnd flag hides the divider under a record row. The heavy
 * work is handed to HeartRateZones.helper: it sets up each chart, it builds chart data that
 * returns per-zone counts, and it sorts each parsed heart rate into a zone through countZoneHit.
 * Title rows count zone hits themselves from the raw record string. Tapping a record row opens the
 * detail screen for that record.
 */
package app.bracelet.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.heartrate.chart.HeartRateZones
import app.util.date.DateUtils
import app.config.prefs.ConfigPreferences
import app.wrist.chart.DayMinuteFormatter
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.torravel.foreign.wrist.bean.WristHistoryDataResult.BraceletHeartData
import com.torravel.foreign.wrist.ui.activity.BraceletHeartDetailActivity
import com.torravel.foreign.wrist.widget.DateTitleFormatter
import com.torravel.foreign.wrist.widget.numprogress.NumberProgressBar
import cz.umax.uscale.R
import java.util.ArrayList
import java.util.HashMap

//手环-心率历史adapter
class BraceletHeartAdapter(val context: Context, private val list: ArrayList<BraceletHeartData>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Refills the list passed to the constructor in place, so the caller's ArrayList changes too,
     * and then redraws every row.
     */
    fun updateData(dstList:ArrayList<BraceletHeartData>) {
        list.clear()
        list.addAll(dstList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val g = list[position]

        if (holder is ChartViewHolder) {
            // Chart and record holders are marked not recyclable, so RecyclerView does not reuse
            // them for other positions.
            holder.setIsRecyclable(false)
            // An empty dayString means there is no data for the summary. The chart is then reset
            // with a null listener and the zone panel is hidden.
            if (g.dayString.isNotEmpty()) {
                holder.chartLayout.visibility = View.VISIBLE
                holder.bindData(g)
                holder.chart.xAxis.valueFormatter = DayMinuteFormatter()
            } else {
                //清空图表,显示空数据
                HeartRateZones.helper.setupChart(context, holder.chart, null)
                holder.chartLayout.visibility = View.GONE
            }
        }

        if (holder is TitleViewHolder) {
            holder.timeTv.text = holder.formatDay(g.dayString)

            //各心率区间的计数,初始为0
            val allHeartData = HashMap<String, Int>()
            allHeartData[HeartRateZones.helper.getWarmUpZoneName()] = 0
            allHeartData[HeartRateZones.helper.getFatBurnZoneName()] = 0
            allHeartData[HeartRateZones.helper.getAerobicZoneName()] = 0
            allHeartData[HeartRateZones.helper.getAnaerobicZoneName()] = 0
            allHeartData[HeartRateZones.helper.getLimitZoneName()] = 0

            val heartData = g.heartRecord
            // Records are "timestamp,rate" pairs joined by ';'. For example, "100,72;160,95;"
            // splits into "100,72", "160,95" and a trailing empty piece, which the isNotEmpty
            // check skips. Rates 72 and 95 are then counted.
            val heartDataList = heartData.split(";")//;分隔开每次数据
            for (i in heartDataList.indices) {
                if (heartDataList[i].isNotEmpty()) {
                    val oneRecordList = heartDataList.get(i).split(",")//,分隔开每次数据的:时间戳和心率
                    // Each non-empty piece must contain a comma and a numeric second field.
                    // Otherwise get(1) or toFloat throws. The rate is truncated to an Int before
                    // it is counted.
                    val heartRate = oneRecordList.get(1).toFloat()

                    HeartRateZones.helper.countZoneHit(heartRate.toInt(), allHeartData)
                    // The five texts are rewritten after every record, so once the loop ends they
                    // show the final counts.
                    holder.warmUpTv.text = allHeartData[HeartRateZones.helper.getWarmUpZoneName()].toString()
                    holder.fatBurnTv.text = allHeartData[HeartRateZones.helper.getFatBurnZoneName()].toString()
                    holder.aerobicTv.text = allHeartData[HeartRateZones.helper.getAerobicZoneName()].toString()
                    holder.anaerobicTv.text = allHeartData[HeartRateZones.helper.getAnaerobicZoneName()].toString()
                    holder.limitTv.text = allHeartData[HeartRateZones.helper.getLimitZoneName()].toString()
                }
            }
        }

        if (holder is ListViewHolder) {
            holder.setIsRecyclable(false)
            // Only the last record of a group hides its divider. INVISIBLE keeps the divider's
            // space, so row heights stay equal.
            if (g.isGroupEnd) {
                holder.divider.visibility = View.INVISIBLE
            } else {
                holder.divider.visibility = View.VISIBLE
            }

            //显示日期
            holder.timeTv.text = holder.formatDay(g.dayString)

            // 构建列表图表
            HeartRateZones.helper.setupChart(context, holder.chart, null)
            //不显示X轴和Y轴
            holder.chart.xAxis.isEnabled = false
            holder.chart.axisLeft.isEnabled = false
            //其他设置
            holder.chart.setTouchEnabled(false)
            // 构建图表数据
            HeartRateZones.helper.buildChartData(context, holder.chart, g)
            //item的点击事件
            holder.rootView.setOnClickListener {
                val intent: Intent = BraceletHeartDetailActivity.createIntent(context, g)
                context.startActivity(intent)
            }
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Position 0 is the chart whatever its flags are, so the first element of the list supplies
     * the summary data and is never drawn as a title or record row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            TYPE_CHART
        } else {
            if (list[position].isGroupStart) {
                TYPE_TITLE
            } else {
                TYPE_LIST
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            TYPE_CHART ->
                return ChartViewHolder(inflater.inflate(R.layout.item_bracelet_heart_chart, parent, false))
            TYPE_TITLE ->
                return TitleViewHolder(inflater.inflate(R.layout.item_bracelet_heart_list_title, parent, false))
            else ->
                return ListViewHolder(inflater.inflate(R.layout.item_bracelet_heart_list, parent, false))
        }
    }


    companion object {
        /*心率区间进度条的偏移量*/
        fun getProgressOffset(): Int {

            return PROGRESS_OFFSET
        }
        /**
         * The same offset is given to each progress bar and added to each zone count, so a count
         * of 10 becomes progress 16.
         */
        private val PROGRESS_OFFSET = 6
        // 条目类型:图表头部、日期标题、每次数据
        private val TYPE_CHART = 0
        private val TYPE_TITLE = 1
        private val TYPE_LIST = 2
    }

    inner class ChartViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView), OnChartValueSelectedListener {
        val chart = itemView.findViewById(R.id.item_line_chart) as LineChart
        private val dateTv = itemView.findViewById(R.id.item_line_date) as TextView
        val chartLayout = itemView.findViewById(R.id.item_line_total_data_Ll) as LinearLayout

        //温和燃脂~~~极限等的区间
        private val warmUpTv = itemView.findViewById(R.id.item_heart_warm_up_tv) as TextView
        private val fatBurnTv = itemView.findViewById(R.id.item_heart_fat_burn_tv) as TextView
        private val aerobicTv = itemView.findViewById(R.id.item_heart_aerobic_tv) as TextView
        private val anaerobicTv = itemView.findViewById(R.id.item_heart_anaerobic_tv) as TextView
        private val limitTv = itemView.findViewById(R.id.item_heart_limit_tv) as TextView
        //进度条
        private val warmUpPb = itemView.findViewById(R.id.item_heart_warm_up_pb) as NumberProgressBar
        private val fatBurnPb = itemView.findViewById(R.id.item_heart_fat_burn_pb) as NumberProgressBar
        private val aerobicPb = itemView.findViewById(R.id.item_heart_aerobic_pb) as NumberProgressBar
        private val anaerobicPb = itemView.findViewById(R.id.item_heart_anaerobic_pb) as NumberProgressBar
        private val limitPb = itemView.findViewById(R.id.item_heart_limit_pb) as NumberProgressBar

        /**
         * Formats the date with the today, yesterday and day-before-yesterday labels. It then
         * passes this holder as the selection listener of the chart.
         */
        fun bindData(braceletHeartData: BraceletHeartData) {
            //日期
            dateTv.text = DateUtils.formatDay(arrayOf(context.getString(R.string.today), context.getString(R.string.yesterday), context.getString(R.string.beforeYesterday)), DateUtils.formatDay(braceletHeartData.dayString))
            //构建图表
            HeartRateZones.helper.setupChart(context, chart, this)
            // 构建图表数据
            val buildChartData = HeartRateZones.helper.buildChartData(context, chart, braceletHeartData)

            val prefs = ConfigPreferences.getCachedInstance()
            //这里确定心率上限,再根据各个上限比例算出燃脂等的范围
            val maxHeartRate = prefs.getWristBandInt("key_define_heart_rate_interval_value", 150)

            //界限的算法
            val warmUpStartHeartRate = prefs.getWristBandInt("key_heart_rate_warm_up", (0.5 * maxHeartRate).toInt())
            val warmUpEndHeartRate = prefs.getWristBandInt("key_heart_rate_fat_burn", (0.6 * maxHeartRate).toInt())
            val fatBurnEndHeartRate = prefs.getWristBandInt("key_heart_rate_aerobic", (0.7 * maxHeartRate).toInt())
            val aerobicEndHeartRate = prefs.getWristBandInt("key_heart_rate_anaerobic", (0.8 * maxHeartRate).toInt())
            val anaerobicEndHeartRate = prefs.getWristBandInt("key_heart_rate_limit", (maxHeartRate * 0.9).toInt())
            //显示每个范围的心率界限值
            warmUpTv.text = context.getString(R.string.warmUp) + "(" + warmUpStartHeartRate + "-" + warmUpEndHeartRate + context.getString(R.string.heartRateUnit) + ")"
            // Each zone after warm-up starts one above the end of the previous zone, so the
            // printed ranges touch without overlapping.
            fatBurnTv.text = context.getString(R.string.burning) + "(" + (warmUpEndHeartRate + 1) + "-" + fatBurnEndHeartRate + context.getString(R.string.heartRateUnit) + ")"
            aerobicTv.text = context.getString(R.string.aerobic) + "(" + (fatBurnEndHeartRate + 1) + "-" + aerobicEndHeartRate + context.getString(R.string.heartRateUnit) + ")"
            anaerobicTv.text = context.getString(R.string.anaerobic) + "(" + (aerobicEndHeartRate + 1) + "-" + anaerobicEndHeartRate + context.getString(R.string.heartRateUnit) + ")"
            limitTv.text = context.getString(R.string.extremity) + "(" + (anaerobicEndHeartRate + 1) + "-" + maxHeartRate + context.getString(R.string.heartRateUnit) + ")"

            //进度条,带偏移量
            warmUpPb.setProgressOffset(getProgressOffset())
            warmUpPb.progress = buildChartData[HeartRateZones.helper.getWarmUpZoneName()]!! + getProgressOffset()
            fatBurnPb.setProgressOffset(getProgressOffset())
            fatBurnPb.progress = buildChartData[HeartRateZones.helper.getFatBurnZoneName()]!! + getProgressOffset()
            aerobicPb.setProgressOffset(getProgressOffset())
            aerobicPb.progress = buildChartData[HeartRateZones.helper.getAerobicZoneName()]!! + getProgressOffset()
            anaerobicPb.setProgressOffset(getProgressOffset())
            anaerobicPb.progress = buildChartData[HeartRateZones.helper.getAnaerobicZoneName()]!! + getProgressOffset()
            limitPb.setProgressOffset(getProgressOffset())
            limitPb.progress = buildChartData[HeartRateZones.helper.getLimitZoneName()]!! + getProgressOffset()


        }

        /**
         * Selection callbacks are required by the listener passed to setupChart, but selecting or
         * clearing a point does nothing.
         */
        override fun onValueSelected(e: Entry?, h: Highlight?) {
        }

        override fun onNothingSelected() {
        }
    }

    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val timeTv = itemView.findViewById(R.id.item_list_title_time_tv) as TextView
        val warmUpTv = itemView.findViewById(R.id.item_warm_up_tv) as TextView
        val fatBurnTv = itemView.findViewById(R.id.item_fat_burn_tv) as TextView
        val aerobicTv = itemView.findViewById(R.id.item_aerobic_tv) as TextView
        val anaerobicTv = itemView.findViewById(R.id.item_anaerobic_tv) as TextView
        val limitTv = itemView.findViewById(R.id.item_limit_tv) as TextView
        /**
         * The title row uses the formatter overload that takes a Context. The record row below
         * uses the overload that takes only the day string.
         */
        fun formatDay(dayString: String): String {
            return DateTitleFormatter.formatDay(context, dayString)
        }
    }

    inner class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val chart = itemView.findViewById(R.id.item_line_chart) as LineChart
        val timeTv = itemView.findViewById(R.id.item_list_title_time_tv) as TextView
        val divider = itemView.findViewById(R.id.item_list_divider) as View
        val rootView = itemView.findViewById(R.id.rootView) as FrameLayout
        fun formatDay(dayString: String): String {
            return DateTitleFormatter.formatDay(dayString)
        }

    }

}
