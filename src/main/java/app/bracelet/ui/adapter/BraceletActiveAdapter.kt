/*
 * Shows a bar chart header at position 0 and a list of daily sport rows after it, using one
 * mixed-type list. Position 0 must hold a WristPeyDayDetailResult. Later positions are bound only
 * if they are BraceletSportData. The chart holder fills today's step, distance and calorie totals
 * by scanning the rest of the list for a row whose day matches today. It then draws limit lines at
 * a rounded maximum and at half that maximum. Group-start rows render as bold headers. Clicking
 * any other row asks the presenter to open its detail.
 */
package app.bracelet.ui.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.heartrate.chart.ChartHelper
import app.util.date.DateUtils
import app.wrist.chart.ArrayValueFormatter
import app.wrist.presenter.ActiveDetailPresenter
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.torravel.foreign.wrist.bean.WristHistoryDataResult.BraceletSportData
import com.torravel.foreign.wrist.bean.WristPeyDayDetailResult
import com.torravel.foreign.wrist.bean.WristPeyDayDetailResult.WristPeyDayDetailData
import com.torravel.foreign.wrist.widget.DateTitleFormatter
import cz.umax.uscale.R
import java.util.Date

/**
 * Items are cast at bind time by position. Items of any other type in later positions get a list
 * holder but leave its views unbound.
 */
class BraceletActiveAdapter(
    val context: Context,
    val list: ArrayList<Any>,
    val presenter: ActiveDetailPresenter
) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    companion object {
        private val VIEW_TYPE_CHART = 0
        private val VIEW_TYPE_LIST = 1
    }

    /**
     * Created on the first inflate and reused for every later holder.
     */
    private val inflater: LayoutInflater by lazy { LayoutInflater.from(context) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder
        if (viewType == VIEW_TYPE_CHART) {
            val view = inflater.inflate(R.layout.item_bracelet_active_chart, parent, false)
            viewHolder = ChartViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.item_bracelet_active_list, parent, false)
            viewHolder = ListViewHolder(view)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {

        if (holder is ChartViewHolder) {
            // Throws ClassCastException if position 0 holds anything other than
            // WristPeyDayDetailResult.
            val bean = list[position] as WristPeyDayDetailResult
            val srcList = bean.peyDayDetail
            val size = list.size
            // Show today's totals from the first matching day in the list
            for (i in 1 until size) {
                if (list[i] is BraceletSportData) {
                    val
                            bean2 = list[i] as BraceletSportData
                    val componentsDate = DateUtils.format(Date())
                    // Plain string equality, so dayString must be in exactly the format
                    // DateUtils.format produces for today.
                    if (bean2.dayString == componentsDate) {
                        holder.stepView.text = ChartHelper.buildUnitSpan(
                            bean2.stepNum.toString(),
                            context.getString(R.string.stepUnit)
                        )
                        holder.distanceView.text = ChartHelper.buildUnitSpan(
                            (bean2.distance / 1000.0f).toString(),
                            context.getString(R.string.distancesUnit)
                        )

                        holder.calorieView.text = ChartHelper.buildUnitSpan(
                            bean2.calorie.toString(), context.getString(R.string.calorie)
                        )
                        // Only the first row that matches today is used.
                        break
                    }
                }
            }

            if (!srcList.isNullOrEmpty()) {
                holder.totalDataLayout.visibility = View.VISIBLE
            } else {
                holder.totalDataLayout.visibility = View.GONE
            }
            holder.bindChart(srcList)

        }
        // This is a separate check, not an else, but a holder is only ever one of the two types.
        if (holder is ListViewHolder) {
            val item = list[position]
            if (item is BraceletSportData) {
                holder.bindItem(item)
                holder.listLayout.setOnClickListener {
                    // Group-start rows are headers, so clicks on them do nothing.
                    if (!item.isGroupStart) {
                        presenter.openDetail(item)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only the first position uses the chart layout, which is why onBindViewHolder casts index
        // 0 to the chart result.
        return if (position == 0) VIEW_TYPE_CHART else VIEW_TYPE_LIST
    }


    inner class ChartViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView),
        OnChartValueSelectedListener {
        private val chart: BarChart = itemView.findViewById(R.id.item_chart)
        val totalDataLayout: LinearLayout = itemView.findViewById(R.id.item_total_data_ll)
        val stepView: TextView = itemView.findViewById(R.id.item_chart_step)
        val distanceView: TextView = itemView.findViewById(R.id.item_chart_distance)
        val calorieView: TextView = itemView.findViewById(R.id.item_chart_calorie)

        init {
            // Registers this holder as the selection listener, whose callbacks below do nothing.
            ChartHelper.applyFullStyle(context, chart, this)

        }

        // Largest record rounded up to the next multiple of 100
        private fun computeMaxValue(list: ArrayList<WristPeyDayDetailData>): Float {
            var maxValue = 0
            list.forEach {

                val value = it.recordNum
                if (value > maxValue) {
                    maxValue = value
                }
            }
            // Rounding example: 230 gives a remainder of 30, so the result is 230 + 100 - 30 =
            // 300. A value of 300 stays 300, and an all-zero list gives 0.
            val value = maxValue % 100
            val retMax: Float
            if (value > 0) {
                retMax = (maxValue + 100 - value).toFloat()
            } else {
                retMax = maxValue.toFloat()
            }
            return retMax
        }

        fun bindChart(srcList: ArrayList<WristPeyDayDetailData>) {

            val l = chart.legend
            l.isEnabled = false


            // An empty list skips all axis updates, so a recycled holder keeps the previous chart
            // setup.
            if (srcList.isNotEmpty()) {
                val leftAxis = chart.getAxisLeft()

                var maxValue = computeMaxValue(srcList)
                // The holder is reused across binds, so without this, limit lines from earlier
                // binds would pile up on the axis.
                leftAxis.removeAllLimitLines()

                val upLimitLine = ChartHelper.createLimitLine(context,
                    maxValue, LimitLine.LimitLabelPosition.LEFT_TOP)

                val maxMiddle = maxValue / 2

                val midLimitLine = ChartHelper.createLimitLine(context,
                    maxMiddle, LimitLine.LimitLabelPosition.LEFT_TOP)

                leftAxis.addLimitLine(upLimitLine)
                leftAxis.addLimitLine(midLimitLine)


                // This measures the Float's text, which includes ".0". For example, 300f gives
                // "300.0", five characters, so granularity is 50, while 0f gives "0.0" and
                // granularity is 1.
                if (maxValue.toString().length >= 4) {
                    leftAxis.granularity = 50f
                } else {
                    leftAxis.granularity = 1f
                }

                // Labels are drawn from only the two limit values, the top and the middle.
                leftAxis.valueFormatter = ArrayValueFormatter(arrayOf(maxValue, maxMiddle))

                ChartHelper.updateTodayBars(
                    context, srcList, chart, R.color.color_3aad76
                )
            }

        }

        override fun onNothingSelected() {

        }

        override fun onValueSelected(entry: Entry?, highlight: Highlight?) {

        }
    }


    inner class ListViewHolder(itemView: View) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        private val titleTimeView: TextView = itemView.findViewById(R.id.item_list_title_time_tv)
        private val timeView: TextView = itemView.findViewById(R.id.item_list_time_tv)
        private val stepView: TextView = itemView.findViewById(R.id.item_list_step_tv)
        private val arrowView: ImageView = itemView.findViewById(R.id.item_list_arrow_iv)
        private val dividerView: View = itemView.findViewById(R.id.item_list_divider)
        val listLayout: LinearLayout = itemView.findViewById(R.id.item_list)

        private fun formatTime(timeStamp: String): String {

            return DateTitleFormatter.formatTitle(timeStamp)
        }
        /**
         * Uses the context-taking overload, used only for group header titles. Ordinary rows use
         * formatTime above.
         */
        private fun formatTimeWithUnit(timeStamp: String): String{
            return DateTitleFormatter.formatTitle(context, timeStamp)
        }


        fun bindItem(data: BraceletSportData) {
            // A header row shows the date title, hides the arrow, and puts the step label and step
            // total in bold.
            if (data.isGroupStart) {
                setTitleVisible(true)  //是否显示时间title
                dividerView.visibility = View.VISIBLE
                titleTimeView.text = formatTimeWithUnit(data.dayString)

                timeView.text = makeBoldSpan(context.getString(R.string.step_num))

                stepView.text =
                    makeBoldSpan(data.stepNum.toString() + context.getString(R.string.stepUnit))
            } else {
                setTitleVisible(false)
                // INVISIBLE hides the divider after the last row of a group but keeps its space,
                // so row height does not change.
                if (data.isGroupEnd) {
                    dividerView.visibility = View.INVISIBLE
                } else {
                    dividerView.visibility = View.VISIBLE
                }

                timeView.text = formatTime(data.dayString)
                stepView.text = data.stepNum.toString() + context.getString(R.string.stepUnit)
            }
        }

        private fun setTitleVisible(isSet: Boolean) {
            if (isSet) {
                titleTimeView.visibility = View.VISIBLE
                arrowView.visibility = View.GONE
            } else {
                arrowView.visibility = View.VISIBLE
                titleTimeView.visibility = View.GONE
            }

        }

        private fun makeBoldSpan(str: String): SpannableString {
            val spn = SpannableString(str)
            // The bold span covers the whole string. Inclusive flags extend it to any text
            // inserted at either end.
            spn.setSpan(StyleSpan(Typeface.BOLD), 0, str.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            return spn
        }
    }

}
