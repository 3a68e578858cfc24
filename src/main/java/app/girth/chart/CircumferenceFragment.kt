/*
 * Plots one girth index for the cached user or a friend as a scrollable line chart, with week,
 * month and year ranges, an optional calendar-picked date window and a horizontal list for
 * choosing the index. A load goes from loadGirthData to the presenter, which reports back through
 * onGirthListLoaded. That method filters the list by the calendar window, and updateChartData then
 * builds dates, values, axes, marker and limit lines before handing off to renderChart. rangeType,
 * indexType and the startTime/endTime pair are shared state read by every reload, so callers set
 * them before calling loadGirthData. createView binds the views before onViewCreated registers the
 * broadcast receiver and starts the first load, and onDestroyView unregisters the receiver.
 */
package app.girth.chart

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import scale.app.main.girth.presenter.GirthMeasurePresenter
import scale.app.main.girth.presenter.GirthMeasureView
import app.girth.cache.GirthRepository
import app.zalretec.ZalreTecConfig
import app.girth.format.GirthHelper
import app.ui.adapter.ListSection
import app.scale.main.common.utils.number.NumberUtils
import app.units.weight.WeightConverter
import app.util4.WeightUnits
import app.chart.ChartHelper
import app.history.chart.format.ChartValueFormatter
import app.history.chart.format.DateAxisFormatter
import app.history.chart.marker.TopMarkerView
import app.indexbar.holder.UpIndexHolder
import app.systemconfig.SystemConfigHelper
import app.debug.log.Logger
import app.common.contract.LanguageConfig
import app.util.date.DateUtils
import chart.data.series.ChartIndexItem
import com.github.mikephil.charting.charts.LineChartWithClick
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.torravel.foreign.base.MvpFragment
import com.torravel.foreign.calendar.CalendarUtils
import com.torravel.foreign.calendar.dialog.CalendarDialog
import com.torravel.foreign.calendar.dialog.CalendarSelectListener
import com.torravel.foreign.girth.model.OnGirthModel
import com.torravel.foreign.history.view.NewHistoryActivity
import com.torravel.foreign.user.model.UserManager
import cz.umax.uscale.R
import ui.style.applyTextSizeAndColor
import ui.style.createThemeColorBitmap
import ui.style.getNormalTextColor
import java.util.ArrayList
import java.util.Date

class CircumferenceFragment : MvpFragment<GirthMeasurePresenter, GirthMeasureView>(), GirthMeasureView, View.OnClickListener {
    companion object {
        /**
         * Stores the friend flag and target user id in the arguments; loadGirthData rereads them
         * on every load, and the stored id is used only when the friend flag is true.
         */
        fun newInstance(isFriend: Boolean,
                        userId: Long): CircumferenceFragment {
            val fragment = CircumferenceFragment()
            val bundle = Bundle()
            bundle.putBoolean("key_is_friend", isFriend)
            bundle.putLong("key_user_id", userId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Selected range: 0 for the week button, 1 for month and 2 for year. updateChartData treats
     * every value other than 0 and 1 as year, and applyThemeButtons forces 1 whenever a calendar
     * window is set.
     */
    var rangeType = 0
        private set
    private var isFriend = false
    private lateinit var indexAdapter: ListSection<ChartIndexItem>

    /**
     * Inclusive millisecond bounds of a calendar-picked window, with both 0 meaning no window;
     * most methods test the pair together to choose between the fixed window label and the
     * scroll-derived label.
     */
    var startTime = 0L
    var endTime = 0L

    lateinit var dateValueTextView: TextView
    lateinit var chart: LineChartWithClick
    lateinit var indexRecyclerView: androidx.recyclerview.widget.RecyclerView

    /**
     * Date of the newest point in view; openHistory opens the history screen at this date, or at
     * the current time when it is null.
     */
    var curWindowMaxDate: Date? = null
    /**
     * Dates of the charted list in list order, so x index i on the chart belongs to dateArray[i];
     * the marker and the label code index into it.
     */
    lateinit var dateArray : Array<Date>

    private var markerView: TopMarkerView? = null
    lateinit var xAxisFormatter: DateAxisFormatter
    /**
     * Number of x slots, set by updateChartData and used to pin the scroll window to the last
     * point.
     */
    var dataCount = 0
        private set
    /**
     * Cap on points shown at once for the month and year ranges; onGirthListLoaded lowers it to
     * the list size when the list is shorter.
     */
    private var displayNum = 7
    /**
     * How many x slots are visible at once: up to 7 for week, 30 for month and 12 for year.
     */
    var visibleCount = 0
        private set

    lateinit var weekTextView: TextView
    lateinit var monthTextView: TextView
    lateinit var yearTextView: TextView

    private val presenter = GirthMeasurePresenter(this)
    override fun getPresenter() = presenter
    /**
     * Full list from the last non-empty load. The calendar dialog takes its marked days and start
     * date from it, while girthDataList holds the possibly window-filtered copy that gets charted.
     */
    var girthModels: List<OnGirthModel> = mutableListOf()
    private var girthDataList: List<OnGirthModel> = mutableListOf()
    /**
     * Chart points. Only values above 0 are added, so a reading without a value leaves a gap but
     * keeps its x position and date.
     */
    val entries by lazy { ArrayList<Entry>() }
    /**
     * Girth index to chart, changed from the index list; GirthHelper reads values for it, and
     * getGoalValue uses it to choose the goal name.
     */
    var indexType = 1
    private var values: Array<Float> = arrayOf()
    private val chartDataHelper by lazy { ChartValueFormatter(context, true) }
    private var startYear = -1
    private var startMonth = -1
    private var endYear = -1
    private var endMonth = -1
    private var userId: Long = UserManager.getCachedUser()?.userId?: 0L
    /**
     * Data, goal and height-unit broadcasts reload the current range, and a theme broadcast
     * redraws without a reload. A user change drops the cached list and the calendar window before
     * reloading, so the new user's data is not filtered by the old window.
     */
    private val changeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                "broadcast_girth_data_update",
                "broadcast_girth_data_delete",
                "broadcast_girth_goal_data_update",
                "action_height_unit" -> loadGirthData(rangeType)
                "action_themecolor" -> onThemeChanged()
                "action_change_user" -> {
                    girthModels = mutableListOf()
                    startYear = -1; startMonth = -1; endYear = -1; endMonth = -1
                    startTime = 0L; endTime = 0L
                    applyThemeButtons()
                    loadGirthData(rangeType)
                }
            }
        }
    }

    /**
     * Rereads the friend flag and user id from the arguments on each call, so a non-friend view
     * follows whichever user is cached at that moment; a friend view falls back to the cached user
     * only when no id was stored.
     */
    private fun loadGirthData(type: Int) {
        arguments?.let {
            isFriend = it.getBoolean("key_is_friend", false)
            userId = if (isFriend) {
                it.getLong("key_user_id", UserManager.getCachedUser()?.userId?: 0L)
            } else {
                UserManager.getCachedUser()?.userId?: 0L
            }
        }
        presenter.loadGirths(userId, indexType, type)
    }

    // ==================== Data Transform ====================

    private fun updateChartData() {
        // 1. Date array
        dateArray = Array(girthDataList.size) { girthDataList[it].date }

        // With no points the chart is cleared; the label shows the calendar window if one is set
        // and is hidden otherwise.
        if (dateArray.isEmpty()) {
            chart.setNoDataText(context.resources.getString(R.string.no_data_for_now))
            chart.data = null
            curWindowMaxDate = null
            chart.setNoDataTextColor(getAppCode())
            if (startTime != 0L && endTime != 0L) {
                showDateRange()
            } else {
                dateValueTextView.text = ""; dateValueTextView.visibility = View.INVISIBLE
            }
            chart.invalidate()
            return
        }

        // The window starts at the last point, and onChartTranslate moves it as the user scrolls.
        curWindowMaxDate = dateArray.lastOrNull()!!
        xAxisFormatter.setDates(dateArray)

        // 2. Entries
        values = Array(girthDataList.size) {
            // Reads each reading's value for the current index; a value of 0 or below is later
            // left out of entries but still counts toward the axis range.
            GirthHelper.getGirthValue(indexType, girthDataList[it])
        }

        // 3. Marker
        setupMarker(indexType)

        // 4. Right Y-axis (依赖 values)
        val rightAxis = chart.axisRight
        // The right axis carries the limit lines but shows no labels, because its formatter
        // returns an empty string for every value.
        rightAxis.setXOffset(20f)
        rightAxis.setAxisLineColor(context.resources.getColor(R.color.color_gray_999999))
        rightAxis.setDrawGridLines(false)
        rightAxis.removeAllLimitLines()
        rightAxis.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String = ""
        }
        // Pads the range by 5% on each side: values from 80 to 100 give a right axis from 76 to
        // 105.
        val maxTempValue = values.max()!!
        val minTempValue = values.min()!!
        rightAxis.setAxisMaximum(1.05f * maxTempValue)
        rightAxis.setAxisMinimum(0.95f * minTempValue)

        // 5. Left Y-axis
        chart.axisLeft.setAxisMaximum(NumberUtils.roundUp(1.05 * maxTempValue).toFloat())
        chart.axisLeft.setAxisMinimum(NumberUtils.roundDown(0.95 * minTempValue).toFloat())

        // 6. Limit lines
        if (!isFriend) {
            // Axis and goal limit lines are added only for the user's own data, not for a
            // friend's.
            val limitLines = buildLimitLines(maxTempValue, minTempValue, indexType)
            for (line in limitLines) rightAxis.addLimitLine(line)
        }

        // 7. Visible range
        dataCount = girthDataList.size
        // Spanning -0.5 to dataCount - 0.5 centres each index in its own slot.
        chart.xAxis.setAxisMinimum(-0.5f)
        chart.xAxis.setAxisMaximum(dataCount - 0.5f)

        // Week shows at most 7 slots with one more label than slots, so 4 points give 4 visible
        // slots and 5 labels. Month and year cap at 30 and 12 slots and take their label count
        // from calcLabelStep.
        when (rangeType) {
            0 -> {
                if (dataCount >= 7) {
                    chart.xAxis.setLabelCount(8); visibleCount = 7
                } else {
                    visibleCount = dataCount; chart.xAxis.setLabelCount(dataCount + 1)
                }
            }
            1 -> {
                chart.xAxis.setLabelCount(calcLabelStep(dataCount))
                if (dataCount >= 30) { visibleCount = 30; displayNum = 30 }
                else { displayNum = dataCount; visibleCount = dataCount }
            }
            else -> {
                chart.xAxis.setLabelCount(calcLabelStep(dataCount))
                if (dataCount >= 12) { visibleCount = 12; displayNum = 12 }
                else { displayNum = dataCount; visibleCount = dataCount }
            }
        }

        // 8. Display entries
        entries.clear()
        // Each point keeps its list index as x, so skipped values do not shift the dates.
        values.forEachIndexed { index, value ->
            if (value > 0) entries.add(Entry(index.toFloat(), value))
        }

        renderChart()
    }

    // ==================== Chart Rendering ====================

    private fun renderChart() {
        // Also called after a theme change with no new data, so it checks entries again; this
        // branch also covers lists in which every value was 0 or below.
        if (entries.isEmpty()) {
            chart.setNoDataText(context.resources.getString(R.string.no_data_for_now))
            chart.data = null
            curWindowMaxDate = null
            chart.setNoDataTextColor(getAppCode())
            if (startTime != 0L && endTime != 0L) {
                showDateRange()
            } else {
                dateValueTextView.text = ""; dateValueTextView.visibility = View.INVISIBLE
            }
            chart.invalidate()
            return
        }
        dateValueTextView.visibility = View.VISIBLE

        Logger.logDebug(CircumferenceFragment::class.java.simpleName,
            "setChartData--showNum" + visibleCount + ",dataNum" + dataCount)

        // The chart type is set on the shared formatter before ChartHelper uses it; the last
        // argument is true only for the week range.
        chartDataHelper.setChartType(indexType)
        ChartHelper.setChartData(chart, getAppCode(), entries,
            dataCount, visibleCount, chartDataHelper,
            rangeType == 0)

        // Label
        if (startTime == 0L && endTime == 0L) {
            dateValueTextView.text = ChartHelper.formatDateRange(dateArray, dataCount, visibleCount)
        } else {
            showDateRange()
        }
    }

    /**
     * Passes the user id and friend flag on, together with the newest date in view.
     */
    fun openHistory() {
        startActivity(NewHistoryActivity.createIntent(context,
            DateUtils.dateToString(curWindowMaxDate ?: Date()), userId, isFriend, true))
    }

    private fun initChart() {
        val callback = object : OnChartGestureListener {
            override fun onChartLongPressed(me: MotionEvent?) {}
            // Refreshes the label only without a calendar window, because a window keeps its fixed
            // label.
            override fun onChartGestureEnd(me: MotionEvent?, startPoint: ChartTouchListener.ChartGesture?) {
                if (startTime == 0L && endTime == 0L) {
                    updateDateLabelForRange()
                }
            }
            override fun onChartFling(me: MotionEvent?, m3: MotionEvent?, vX: Float, vY: Float) {}
            override fun onChartGestureStart(me: MotionEvent?, gesture: ChartTouchListener.ChartGesture?) {}
            override fun onChartScale(me: MotionEvent?, valueX: Float, valueY: Float) {}
            override fun onChartTranslate(me: MotionEvent?, valueX: Float, valueY: Float) {
                // Rounds a fractional lowest x up to the first whole index. Once the right edge
                // reaches the last point, the window is pinned to the final visibleCount points,
                // and at the left edge the newest index is visibleCount - 1. Example: 20 points, 7
                // visible, lowest x 3.4 and highest x 9.4 give firstX 4 and lastX 9, so the date
                // at index 9.
                var lastX = chart.getHighestVisibleX().toInt()
                var firstX = if (chart.getLowestVisibleX() > chart.lowestVisibleX.toInt())
                    chart.lowestVisibleX.toInt() + 1 else chart.lowestVisibleX.toInt()
                if (lastX >= dataCount - 1) {
                    lastX = dataCount - 1; firstX = lastX - visibleCount + 1
                }
                val maxIndex = if (firstX <= 0) 0 + visibleCount - 1 else lastX
                curWindowMaxDate = dateArray[maxIndex]
            }
            override fun onChartDoubleTapped(me: MotionEvent?) {}
            override fun onChartSingleTapped(me: MotionEvent?) {}
        }
        // The formatter is built with the range type that is current when the view is created;
        // updateChartData later gives it the dates.
        xAxisFormatter = DateAxisFormatter(context, chart, rangeType)
        ChartHelper.styleChart(context, chart, xAxisFormatter, callback)
        chart.xAxis.setLabelCount(8)
    }

    private fun initIndexList() {
        // Each holder reports the current indexType as selected for every position, so one adapter
        // refresh moves the highlight. Selecting an item changes indexType and reloads;
        // onThemeChanged calls this again to rebuild the holders with the new app color.
        indexAdapter = ListSection(datas = emptyList()) {
            UpIndexHolder(context, this.getAppCode(), object : UpIndexHolder.UpIndexListener {
                override fun getIndexForPosition(position: Int): Int = indexType
                override fun onItemSelected(data: ChartIndexItem, position: Int) {
                    indexType = data.index; reloadIndex()
                }
            })
        }
        indexRecyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
            indexRecyclerView.context, RecyclerView.HORIZONTAL, false)
        indexAdapter.setData(GirthHelper.buildGirthItems(indexRecyclerView.context))
        indexRecyclerView.adapter = indexAdapter
    }

    // ==================== Display Helpers ====================

    private fun showDateRange() {
        // Both ends use date format 3, and a single-day window shows one date instead of a range.
        val startDate = DateUtils.dateToString(Date(startTime), 3)
        val endDate = DateUtils.dateToString(Date(endTime), 3)
        dateValueTextView.text = if (startDate == endDate) startDate else "$startDate ~ $endDate"
    }

    /**
     * Resets all three buttons to their plain look, with the week and year backgrounds swapped
     * when the stored language is Arabic, and then highlights the selected range in the app color.
     * With a calendar window set, no button is highlighted and rangeType becomes 1.
     */
    private fun applyThemeButtons() {
        val lang = SystemConfigHelper.getString("sp_key_language", "", 0)
        val isRtl = lang == LanguageConfig.LanguageType.ARABIC_TRAD_TYPE.code || lang == "ar"
        val weekBg = if (isRtl) R.drawable.chart_year_bg else R.drawable.chart_week_bg
        val yearBg = if (isRtl) R.drawable.chart_week_bg else R.drawable.chart_year_bg
        weekTextView.background = weekTextView.context.resources.getDrawable(weekBg)
        weekTextView.applyTextSizeAndColor(15F, getNormalTextColor(weekTextView.context))
        monthTextView.background = monthTextView.context.resources.getDrawable(R.drawable.chart_month_bg)
        monthTextView.applyTextSizeAndColor(15F, getNormalTextColor(monthTextView.context))
        yearTextView.background = yearTextView.context.resources.getDrawable(yearBg)
        yearTextView.applyTextSizeAndColor(15F, getNormalTextColor(yearTextView.context))

        if (startTime != 0L && endTime != 0L) { rangeType = 1; return }
        when (rangeType) {
            0 -> { weekTextView.background = BitmapDrawable(context.resources, createThemeColorBitmap(context, weekBg, getAppCode())); weekTextView.applyTextSizeAndColor(15F, Color.WHITE) }
            1 -> { monthTextView.background = BitmapDrawable(context.resources, createThemeColorBitmap(context, R.drawable.chart_month_bg, getAppCode())); monthTextView.applyTextSizeAndColor(15F, Color.WHITE) }
            2 -> { yearTextView.background = BitmapDrawable(context.resources, createThemeColorBitmap(context, yearBg, getAppCode())); yearTextView.applyTextSizeAndColor(15F, Color.WHITE) }
        }
    }

    /**
     * Adding 1 to the lowest x skips the partly visible slot at the left edge, and both indexes
     * are clamped to the bounds of dateArray. For example, lowest x 2.5 and highest x 9.5 give
     * indexes 3 and 9.
     */
    private fun updateDateLabelForRange() {
        if (dateArray.isEmpty()) {
            if (startTime != 0L && endTime != 0L) {
                showDateRange()
            } else {
                dateValueTextView.text = ""; dateValueTextView.visibility = View.INVISIBLE
            }
            return
        }
        dateValueTextView.visibility = View.VISIBLE
        val firstX = (chart.lowestVisibleX + 1).toInt()
        val lastX = chart.getHighestVisibleX().toInt()
        Logger.logDebug("setDataTime", "firstX   ${firstX}   lastX  $lastX    dateArray.lastIndex  ${dateArray.lastIndex}")
        val firstIndex = if (firstX < 0) 0 else if (firstX > dateArray.lastIndex) dateArray.lastIndex else firstX
        val lastIndex = if (lastX > dateArray.lastIndex) dateArray.lastIndex else lastX
        val startDate = DateUtils.dateToString(dateArray[firstIndex], 3)
        val endDate = DateUtils.dateToString(dateArray[lastIndex], 3)
        dateValueTextView.text = if (startDate == endDate) startDate else "$startDate ~ $endDate"
    }

    /**
     * An empty result clears the chart but leaves girthModels as it was. Otherwise the full list
     * goes to girthModels, and with a calendar window only readings whose timestamps fall inside
     * startTime..endTime, both ends included, are charted.
     */
    override fun onGirthListLoaded(girthModels: ArrayList<OnGirthModel>) {
        girthDataList = girthModels
        if (girthDataList.isEmpty()) {
            // 先清空旧数据
            entries.clear()
            dateArray = arrayOf()
            curWindowMaxDate = null
            chart.data = null
            chart.setNoDataText(resources.getString(R.string.no_data_for_now))
            if (startTime != 0L && endTime != 0L) {
                showDateRange()
            } else {
                dateValueTextView.text = ""; dateValueTextView.visibility = View.INVISIBLE
            }
            chart.setNoDataTextColor(getAppCode())
            chart.invalidate()
            return
        }
        dateValueTextView.visibility = View.VISIBLE
        this.girthModels = girthDataList
        if (startTime != 0L && endTime != 0L) {
            val weightList: MutableList<OnGirthModel> = mutableListOf()
            for (girthModel in girthModels) {
                val timestamp = girthModel.measureTimeStamp
                if (startTime > timestamp || endTime < timestamp) continue
                weightList.add(girthModel)
            }
            girthDataList = weightList
        }
        // Dragging is switched on again for every non-empty load.
        chart.setDragEnabled(true)
        if (girthDataList.size <= displayNum) {
            displayNum = girthDataList.size
        }
        updateChartData()
    }

    /**
     * Choosing a range discards the calendar window and its stored selection, so the range buttons
     * and the scroll label take over again. An unknown view id keeps rangeType but still resets
     * the window and reloads.
     */
    override fun onClick(view: View?) {
        when (view?.getId()) {
            R.id.weekTv -> rangeType = 0
            R.id.monthTv -> rangeType = 1
            R.id.yearTv -> rangeType = 2
        }
        startTime = 0
        endTime = 0
        startYear = -1
        endYear = -1
        startMonth = -1
        endMonth = -1
        applyThemeButtons()
        loadGirthData(rangeType)
    }

    /**
     * Refreshing the adapter moves the highlight to the new indexType before the chart reloads.
     */
    fun reloadIndex() {
        indexAdapter.notifyDataSetChanged()
        loadGirthData(rangeType)
    }

    /**
     * Recolors the buttons, marker, chart and index list without reloading any data.
     */
    fun onThemeChanged() {
        applyThemeButtons()
        markerView?.applyThemeColor(this.getAppCode())
        renderChart()
        initIndexList()
        indexAdapter.notifyDataSetChanged()
    }

    // ==================== Utility ====================

    /** Label count of the x axis for the month and year ranges. */
    fun calcLabelStep(dataCount: Int): Int {
        val step = when {
            dataCount >= 30 -> 6
            dataCount > 24 -> dataCount / 5
            dataCount > 18 -> dataCount / 4
            dataCount > 12 -> dataCount / 3
            dataCount > 6 -> dataCount / 2
            else -> dataCount
        }
        return step + 1
    }

    private fun setupMarker(indexType: Int) {
        chart.setDrawMarkers(true)
        val markerView = TopMarkerView(context, R.layout.marker_view_top,
            this.getAppCode(), isFriend, userId, true)
        markerView.indexType = indexType
        markerView.datasAry = values
        markerView.datesAry = dateArray
        this.markerView = markerView
        markerView.setChartView(chart)
        chart.marker = markerView
    }

    /**
     * Starts from ChartHelper's axis-label lines and adds a goal line for index types 0 to 10 when
     * a non-zero goal exists; the spread from calculateMinMax tells addGoalLine when the range is
     * narrow.
     */
    private fun buildLimitLines(showMax: Float, showMin: Float, indexType: Int): ArrayList<LimitLine> {
        val limitLines = ChartHelper.buildAxisLabels(
            context, showMin, showMax, indexType,
            isGirthChart = true
        )
        val minMax = ChartHelper.calculateMinMax(
            context, indexType, showMax, showMin
        )
        val diffMinMax = minMax.first - minMax.second

        val goalValue = getGoalValue(WeightUnits.getHeightUnit(), indexType)
        if (goalValue == 0f) return limitLines

        when (indexType) {
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 -> {
                addGoalLine(goalValue, limitLines, showMax, showMin, diffMinMax)
            }
            else -> {}
        }
        return limitLines
    }

    /** Goal value of the given index type, converted to the given length unit. */
    private fun getGoalValue(unit: String, indexType: Int): Float {
        // Index type 11 has no goal, and buildLimitLines reads the 0 as no goal line.
        if (indexType == 11) return 0f
        // The goal is looked up for the cached user, not for the userId field, and is keyed by the
        // measure name at this index.
        val goalValue = GirthRepository.getGirthGoal(UserManager.getCachedUser()!!.userId,
            ZalreTecConfig.measureNames[indexType])
        if (goalValue != null) {
            val goalUnit = goalValue.goalUnit
            val goalData = goalValue.goalValue
            // A goal with goalUnit 0 is used as stored for cm and passed through rawToKg for any
            // other unit; a missing or different goalUnit goes through kgToRaw for cm and is used
            // as stored otherwise.
            return if (unit == "cm") {
                if (goalUnit == null || goalUnit != 0) WeightConverter.kgToRaw(goalData) else goalData
            } else {
                if (goalUnit == null || goalUnit != 0) goalData else WeightConverter.rawToKg(goalData)
            }
        }
        return 0f
    }

    /**
     * Maps the goal onto the padded right axis. A goal inside the rounded left range Ymin..Ymax is
     * placed linearly so it lines up with the left-axis scale: with a right range of 76..105 and a
     * left range of 70..110, a goal of 90 maps to 76 + 29 / 40 * 20 = 90.5.
     */
    private fun addGoalLine(goalValue: Float, limitLines: ArrayList<LimitLine>,
                            finalMax: Float, finalMin: Float, diffMinMax: Float) {
        val differenceValueMax = finalMax * 1.05f
        val differenceValueMin = finalMin * 0.95f
        val Ymax = NumberUtils.roundUp(finalMax.toDouble() * 1.05f).toFloat()
        val Ymin = NumberUtils.roundDown(finalMin.toDouble() * 0.95f).toFloat()

        var labelPosition = LimitLine.LimitLabelPosition.LEFT_TOP
        var tempValue: Float

        // A goal above the range is placed halfway between the padded top and the top scaled by
        // goal / Ymax, capped just below the top, with its label under the line; when the min-max
        // spread is under 3 it goes just above the top instead. A goal below the range mirrors
        // this at the bottom.
        if (goalValue > Ymax) {
            tempValue = ((goalValue / Ymax * differenceValueMax + differenceValueMax) * 0.5f)
            labelPosition = LimitLine.LimitLabelPosition.LEFT_BOTTOM
            if (tempValue > differenceValueMax) {
                tempValue = differenceValueMax - 0.1f
            }
            if (diffMinMax < 3) {
                tempValue = differenceValueMax + 0.1f
            }
        } else if (goalValue < Ymin) {
            tempValue = ((goalValue / Ymin * differenceValueMin + differenceValueMin) * 0.5f)
            if (tempValue < differenceValueMin) {
                tempValue = differenceValueMin + 0.1f
            }
            if (diffMinMax < 3) {
                tempValue = differenceValueMin - 0.1f
            }
        } else {
            tempValue = (differenceValueMin + ((differenceValueMax - differenceValueMin) / (Ymax - Ymin) * (goalValue - Ymin)))
        }
        Logger.logDebug("WeightFragment", "showMin" + differenceValueMin + "   min" + finalMin + "     Ymin" + Ymin + "    tempValue" + tempValue)
        val limitLine = LimitLine(tempValue, "")
        limitLine.enableDashedLine(10.0F, 10.0F, 0F)
        limitLine.setLineColor(resources.getColor(R.color.color_gray_999999))
        limitLine.setLineWidth(1f)
        limitLine.setLabelPosition(labelPosition)
        limitLine.setIcon(BitmapFactory.decodeResource(resources, R.drawable.chart_weight_goal_icon))
        limitLines.add(limitLine)
    }

    /**
     * Views have to be bound before applyThemeButtons, initIndexList and initChart run, and the
     * chart must exist before onViewCreated starts the first load.
     */
    override fun createView(context: Context, inflater: LayoutInflater): View {
        val root = inflater.inflate(R.layout.fragment_circumference, null)

        val chartLayout = root.findViewById<RelativeLayout>(R.id.chart_ll)

        dateValueTextView = root.findViewById(R.id.dateValueTv)
        dateValueTextView.applyTextSizeAndColor(16F, getNormalTextColor(context))
        // Opens the calendar only after data has been loaded. Each reading's date is keyed for the
        // dialog, the dialog starts at the last reading, and the previous selection is restored.
        dateValueTextView.setOnClickListener {
            if (girthModels.isEmpty()) return@setOnClickListener
            val weeklyWeightMap = (girthModels.map { DateUtils.toKey(it.date) to it.date } ).toMap()
            val calendarDialog = CalendarDialog(requireActivity(), girthModels.last().date, root, this.getAppCode(), weeklyWeightMap)
            calendarDialog.setSelection(startYear, endYear, startMonth, endMonth)
            calendarDialog.setCalendarListener(object : CalendarSelectListener {
                override fun onDateSelected(start: String?, end: String?, startYear: Int, endYear: Int, startMonth: Int, endMonth: Int) {
                    this@CircumferenceFragment.startYear = startYear
                    this@CircumferenceFragment.endYear = endYear
                    this@CircumferenceFragment.startMonth = startMonth
                    this@CircumferenceFragment.endMonth = endMonth
                    val startCal = CalendarUtils.toCalendar(start)
                    val endCal = CalendarUtils.toCalendar(end)
                    if (startCal != null && endCal != null) {
                        val startStr = DateUtils.dateToString(startCal.time, 3)
                        val endStr = DateUtils.dateToString(endCal.time, 3)
                        this@CircumferenceFragment.startTime = startCal.time.getTime()
                        // endTime becomes the last millisecond of the end day, because one day is
                        // added and then 1 ms subtracted, so readings anywhere on that day pass
                        // the inclusive filter.
                        endCal.add(java.util.Calendar.DAY_OF_MONTH, 1)
                        this@CircumferenceFragment.endTime = endCal.time.getTime() - 1
                        dateValueTextView.text = if (startStr == endStr) startStr else "$startStr ~ $endStr"
                    } else {
                        // If either date fails to parse, the window is cleared and the range view
                        // returns.
                        this@CircumferenceFragment.startTime = 0; this@CircumferenceFragment.endTime = 0
                    }
                    // With a window set, applyThemeButtons sets rangeType to 1 before the reload,
                    // and the window filter is applied in onGirthListLoaded.
                    applyThemeButtons()
                    loadGirthData(rangeType)
                }
            })
            calendarDialog.show()
        }

        weekTextView = root.findViewById(R.id.weekTv)
        monthTextView = root.findViewById(R.id.monthTv)
        yearTextView = root.findViewById(R.id.yearTv)
        weekTextView.setOnClickListener(this)
        monthTextView.setOnClickListener(this)
        yearTextView.setOnClickListener(this)
        chart = root.findViewById(R.id.chart)
        indexRecyclerView = root.findViewById(R.id.indexRlv)

        applyThemeButtons()
        initIndexList()
        initChart()


        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val filter = IntentFilter().apply {
            addAction("broadcast_girth_data_update")
            addAction("broadcast_girth_data_delete")
            addAction("action_height_unit")
            addAction("action_themecolor")
            addAction("action_change_user")
            addAction("broadcast_girth_goal_data_update")
        }
        // The receiver is registered before the first load so that updates arriving during it are
        // not missed.
        LocalBroadcastManager.getInstance(context).registerReceiver(changeReceiver, filter)
        loadGirthData(rangeType)
    }

    override fun onDestroyView() {
        // Unregistering here matches the registration in onViewCreated, so the receiver never runs
        // without bound views.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(changeReceiver)
        super.onDestroyView()
    }
}
