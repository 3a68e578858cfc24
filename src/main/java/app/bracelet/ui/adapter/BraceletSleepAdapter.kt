/*
 * Lists bracelet sleep records in a RecyclerView with three row kinds: the element at position 0
 * always renders as a summary chart, elements flagged isGroupStart render as a group title with an
 * average, and the rest render as tappable day rows. getItemViewType decides the kind from
 * position and flag, onCreateViewHolder inflates the matching layout, and onBindViewHolder hands
 * each holder the element at that position. The chart row converts the record's start and end
 * times to milliseconds in place on the bean, builds bars through ChartHelper and shows a bar's
 * time range when it is tapped. Day rows open BraceletSleepDetailActivity for their own record.
 */
package app.bracelet.ui.adapter

import android.content.Context
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.heartrate.chart.ChartHelper
import app.util.date.DateUtils
import com.torravel.foreign.wrist.bean.WristHistoryDataResult
import com.torravel.foreign.wrist.ui.activity.BraceletSleepDetailActivity
import com.torravel.foreign.wrist.widget.DateTitleFormatter
import com.torravel.foreign.wrist.widget.columnar.ColumnarChart
import cz.umax.uscale.R
import java.util.Date

class BraceletSleepAdapter(private val context: Context, private val items: ArrayList<WristHistoryDataResult.BraceletSleepData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These view-type codes are shared by getItemViewType and onCreateViewHolder.
     */
    companion object {
        private val TYPE_CHART = 0
        private val TYPE_TITLE = 1
        private val TYPE_LIST = 2

    }

    private fun formatTitleText(text: String): String {
        return DateTitleFormatter.formatTitle(text)
    }

    fun getContext(): Context {
        return context
    }

    //update item
    fun replaceItems(dstList: ArrayList<WristHistoryDataResult.BraceletSleepData>) {
        // Refills the adapter's own list from dstList and redraws every row.
        items.clear()
        items.addAll(dstList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val obj = items[position]
        if (holder is SleepChartHolder) {
            // Marks the chart holder as not recyclable, so RecyclerView will not hand this view to
            // another position.
            holder.setIsRecyclable(false)
            holder.bind(obj)
        }

        if (holder is SleepTitleHolder) {
            holder.bind(obj)
        }

        if (holder is SleepListHolder) {
            holder.bind(obj)
            // The listener is reset on each bind and captures this position's bean, so a reused
            // row opens the record it currently shows.
            holder.getItemLayout().setOnClickListener {
                getContext().startActivity(BraceletSleepDetailActivity.newIntent(getContext(), obj))
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 is always the chart, even when that element is also a group start, so the
        // first element's isGroupStart is never checked.
        return if (position == 0) TYPE_CHART else if (items[position].isGroupStart) TYPE_TITLE else TYPE_LIST
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        val inflater = LayoutInflater.from(context)
        when (viewType) {
            TYPE_CHART -> {
                val view = inflater.inflate(R.layout.item_bracelet_sleep_chart, parent, false)
                holder = SleepChartHolder(view)
            }

            TYPE_TITLE -> {
                val view = inflater.inflate(R.layout.item_bracelet_sleep_list_title, parent, false)
                holder = SleepTitleHolder(view)
            }

            else -> {
                val view = inflater.inflate(R.layout.item_bracelet_sleep_list, parent, false)
                holder = SleepListHolder(view)
            }
        }
        return holder
    }

    inner class SleepChartHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val chart = itemView.findViewById<ColumnarChart>(R.id.item_chart)
        private val timeText = itemView.findViewById<TextView>(R.id.item_time)
        private val timeRangeText = itemView.findViewById<TextView>(R.id.item_time_range)
        private val startText = itemView.findViewById<TextView>(R.id.item_chart_start_tv)
        private val endText = itemView.findViewById<TextView>(R.id.item_chart_end_tv)
        private val sleepTimeText = itemView.findViewById<TextView>(R.id.item_sleep_time_tv)
        private val deepDescText = itemView.findViewById<TextView>(R.id.item_deep_sleep_desc_tv)
        private val lightDescText = itemView.findViewById<TextView>(R.id.item_light_sleep_desc_tv)
        private val wakeDescText = itemView.findViewById<TextView>(R.id.item_wake_up_desc_tv)
        private val deepDetailText = itemView.findViewById<TextView>(R.id.item_deep_sleep_detail_tv)
        private val lightDetailText = itemView.findViewById<TextView>(R.id.item_light_sleep_detail_tv)
        private val wakeDetailText = itemView.findViewById<TextView>(R.id.item_wake_up_detail_tv)

        fun getTimeRangeText(): TextView {
            return timeRangeText
        }

        fun bind(result: WristHistoryDataResult.BraceletSleepData) {
            // An empty sleep_record only changes the heading to the no-data text. The times, bars
            // and totals below are still built from the same bean.
            if (result.sleep_record.length == 0) {
                timeText.text = getContext().getString(R.string.no_data_for_now)
            } else {
                // Relative labels for today, yesterday and the day before are passed in. A result
                // containing a hyphen is reformatted through formatTitleText, and anything else is
                // shown as returned.
                var timeStr = DateUtils.formatRelativeDay(arrayOf(getContext().getString(R.string.today), getContext().getString(R.string.yesterday), getContext().getString(R.string.beforeYesterday))
                        , DateUtils.parseDay(result.dayString))
                if (timeStr.contains("-")) {
                    timeStr = formatTitleText(timeStr)
                }
                timeText.text = timeStr
            }

            // The range label is hidden on every bind and stays hidden until a bar is tapped.
            timeRangeText.visibility = View.GONE
            // A value of at most 10 decimal characters is taken as seconds, scaled to milliseconds
            // and written back into the bean. For example, 1700000000 becomes 1700000000000. On
            // the next bind its 13 characters skip this branch, so the scaling happens only once
            // per bean.
            if (result.sleepStartTime.toString().length <= 10) {
                result.sleepStartTime *= 1000
            }
            if (result.sleepEndTime.toString().length <= 10) {
                result.sleepEndTime *= 1000
            }
            startText.text = DateUtils.formatDate(Date(result.sleepStartTime), DateUtils.TIME_FORMAT)
            endText.text = DateUtils.formatDate(Date(result.sleepEndTime), DateUtils.TIME_FORMAT)

            // Bars are built from the raw record plus the millisecond bounds. chart.max is set
            // from the same list's total duration before the list is handed to the chart.
            val list = ChartHelper.buildColumnarBeans(getContext(), result.sleep_record, result.sleepStartTime, result.sleepEndTime, result.dayString)

            chart.max = ChartHelper.totalDuration(list)
            chart.setList(list)
            // The listener captures this bind's list, so the tapped position indexes the bars just
            // built.
            chart.setOnRectFClickListener(object : ColumnarChart.OnRectFClickListener {
                override fun onRectFClick(chart: ColumnarChart?, rect: RectF?, position: Int) {
                    getTimeRangeText().visibility = View.VISIBLE
                    getTimeRangeText().text = list[position].getRangeText()
                }
            })


            // The total shown is deep plus light plus sober, truncated by toInt before
            // splitHourMinute splits it into hour and minute parts.
            val sleepTime = DateUtils.splitHourMinute((result.deepSleepTime + result.lightSleepTime + result.soberTime).toInt())
            sleepTimeText.text = ChartHelper.buildUnitSpan(sleepTime[0], getContext().getString(R.string.hour_small))
            sleepTimeText.append(ChartHelper.buildUnitSpan(sleepTime[1], getContext().getString(R.string.minute)))

            val deepTime = getContext().getString(R.string.deep_sleep)
            // Each stage value, which splitHourMinute below treats as minutes, is multiplied by
            // 60000 before it is passed to formatPercent with sleepTime. For example, 90 becomes
            // 5400000.
            deepDescText.text = ChartHelper.formatPercent(deepTime, 60.0 * 1000 * result.deepSleepTime, result.sleepTime.toDouble())

            val lightTime = getContext().getString(R.string.light_sleep)
            lightDescText.text = ChartHelper.formatPercent(lightTime, 60.0 * 1000 * result.lightSleepTime, result.sleepTime.toDouble())

            val wakeTime = getContext().getString(R.string.sober)
            wakeDescText.text = ChartHelper.formatPercent(wakeTime, 60.0 * 1000 * result.soberTime, result.sleepTime.toDouble())

            // The three detail labels reuse the same hour-and-minute spans for each stage on its
            // own.
            val deepDetail = DateUtils.splitHourMinute(result.deepSleepTime.toInt())
            deepDetailText.text = ChartHelper.buildUnitSpan(deepDetail[0], getContext().getString(R.string.hour_small))
            deepDetailText.append(ChartHelper.buildUnitSpan(deepDetail[1], getContext().getString(R.string.minute)))

            val lightDetail = DateUtils.splitHourMinute(result.lightSleepTime.toInt())
            lightDetailText.text = ChartHelper.buildUnitSpan(lightDetail[0], getContext().getString(R.string.hour_small))
            lightDetailText.append(ChartHelper.buildUnitSpan(lightDetail[1], getContext().getString(R.string.minute)))

            val wakeDetail = DateUtils.splitHourMinute(result.soberTime.toInt())
            wakeDetailText.text = ChartHelper.buildUnitSpan(wakeDetail[0], getContext().getString(R.string.hour_small))
            wakeDetailText.append(ChartHelper.buildUnitSpan(wakeDetail[1], getContext().getString(R.string.minute)))
        }
    }

    /**
     * Shows a group heading: the formatted day and an average sleep duration parsed from the
     * comma-separated sleepTimeStr.
     */
    inner class SleepTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleText = itemView.findViewById<TextView>(R.id.item_list_title_time_tv)
        private val timeText = itemView.findViewById<TextView>(R.id.item_list_sleep_time_tv)
        fun bind(result: WristHistoryDataResult.BraceletSleepData) {
            // Entries that are exactly "0" are dropped so they do not lower the average. Entries
            // such as "00" or " 0" are kept.
            val list = result.sleepTimeStr.split(",").toMutableList()
            val it = list.iterator()
            while (it.hasNext()) {
                val item = it.next()
                if (item == "0") {
                    it.remove()
                }
            }
            // The average divides by the non-empty remaining entries. For "120,0,90," the
            // split gives "120", "0", "90" and an empty string. Removing "0" leaves three entries,
            // two of them non-empty, so count is 2, the sum is 210 and the average is 105.
            var count = list.count { it.isNotEmpty() }
            var sleepTime = 0
            // Any non-empty entry that is not an integer makes toInt throw NumberFormatException,
            // and the bind fails.
            list.forEach {
                if (it.isNotEmpty()) sleepTime += it.toInt()
            }
            // Integer division truncates, so 100 and 95 average to 97. A list with no non-empty
            // entries shows zero.
            val time = DateUtils.splitHourMinute(if (count > 0) sleepTime / count else 0)
            timeText.text = time[0] + getContext().getString(R.string.hour_small) + time[1] + getContext().getString(R.string.minute)
            val strDate = DateTitleFormatter.formatDayTitle(getContext(), result.dayString)
            titleText.text = strDate
        }
    }

    /**
     * One day's row, showing its date, its total duration and a divider.
     */
    inner class SleepListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val timeText = itemView.findViewById<TextView>(R.id.item_list_time_tv)
        private val timeDescText = itemView.findViewById<TextView>(R.id.item_list_time_desc_tv)
        private val dividerView = itemView.findViewById<View>(R.id.item_list_divider)
        private val itemLayout = itemView.findViewById<LinearLayout>(R.id.item_list)

        fun getItemLayout(): LinearLayout {
            return itemLayout
        }

        fun bind(result: WristHistoryDataResult.BraceletSleepData) {
            // The divider is hidden under the last row of a group, which the bean marks with
            // isGroupEnd.
            if (result.isGroupEnd) {
                dividerView.visibility = View.INVISIBLE
            } else {
                dividerView.visibility = View.VISIBLE
            }
            // set time
            timeText.text = formatTitleText(result.dayString)
            // set sleep_time
            val sleepTime = DateUtils.splitHourMinute((result.deepSleepTime + result.lightSleepTime + result.soberTime).toInt())
            // This row uses plain text concatenation, unlike the unit spans on the chart row.
            timeDescText.text = sleepTime[0] + getContext().getString(R.string.hour_small) + sleepTime[1] + getContext().getString(R.string.minute)
        }
    }
}
