/*
 * Draws a line chart of one body metric for the user in `userId`, over the week, month or year tab
 * or over a calendar range the user picks, and filters it by the part of day in `dayPartStrs`.
 * `loadChartData` asks the presenter for four lists for the current user, tab and day part. On the
 * year tab it keeps one record per day, then stores the lists. `filterDataByType` picks the list
 * for `chartType` and clips it to `startTime`..`endTime` into `displayList`. `refreshChart` turns
 * that list into dates, values, axes, limit lines and entries, and `updateChartData` hands them to
 * `ChartHelper` and sets the date label. `curTimeIndex`, `curDayPartIndex`, `chartType` and the
 * `startTime`/`endTime` pair are shared by all these steps, and the views from `createView` must
 * exist before any of them run.
 */
package app.chart.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.adapter.ListSection
import app.ui.adapter.RowHolder
import app.firebase.Analytics
import app.history.chart.format.ChartValueFormatter
import app.history.chart.format.DateAxisFormatter
import app.chart.ChartHelper
import app.chart.helper.IndexHelper
import app.history.chart.marker.TopMarkerView
import chart.data.series.ChartIndexItem
import app.export.csv.WeightChartPresenter
import app.export.csv.WeightChartView
import app.sync.MeasuredDataSync
import app.util.date.DateUtils
import app.chart.fragment.WeightEntryFactory
import app.debug.log.Logger
import app.scale.main.common.utils.number.NumberUtils
import app.systemconfig.SystemConfigHelper
import app.common.contract.LanguageConfig
import app.util4.WeightUnits
import app.ble.scan.presenter.NewMeasurePresenter
import app.util.generateViewId
import app.widget.popup.ListPopup

import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener

import com.github.mikephil.charting.charts.LineChartWithClick
import com.github.mikephil.charting.data.Entry
import com.torravel.foreign.base.MvpFragment
import com.torravel.foreign.base.config.FeatureFlags
import com.torravel.foreign.calendar.CalendarUtils
import com.torravel.foreign.calendar.dialog.CalendarDialog
import com.torravel.foreign.calendar.dialog.CalendarSelectListener
import com.torravel.foreign.h5.view.activity.Html5Activity
import com.torravel.foreign.history.view.NewHistoryActivity
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.user.model.UserManager

import cz.umax.uscale.R

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import lib.index.IndexConstant
import ui.style.applyTextSizeAndColor
import ui.style.createThemeColorBitmap
import ui.style.getLineColor
import ui.style.getNormalTextColor

import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * Acts as the presenter's `WeightChartView` and as the click listener for the three period tabs,
 * which `onClick` tells apart by view id.
 */
class WeightChartFragment : MvpFragment<WeightChartPresenter, WeightChartView>(), WeightChartView, View.OnClickListener {
    /**
     * The period tabs: `onClick` maps their ids to `curTimeIndex` 0, 1 and 2, and `updateTabStyle`
     * paints the active one.
     */
    lateinit var weekTv: TextView
    lateinit var monthTv: TextView
    lateinit var yearTv: TextView
    /**
     * Used only by `updatePredictionView`, to check for a local user before showing the prediction
     * link.
     */
    private val weightHelper by lazy {
        WeightEntryFactory()
    }

    /**
     * Shows the dates of the visible points, or the chosen range while one is set; tapping it
     * opens the range calendar.
     */
    lateinit var dateValueTv: TextView
    /**
     * Shows the data source label followed by the current day-part string; tapping it opens the
     * day-part popup.
     */
    lateinit var dayPartTv: TextView
    lateinit var mChart: LineChartWithClick
    lateinit var indexRlv: RecyclerView
    lateinit var weightPredictionTv: TextView
    /**
     * Created in `initChart` from the tab index at that moment; `refreshChart` gives it the
     * current `dateArray` so axis labels can name dates.
     */
    lateinit var xAxisFormatter: DateAxisFormatter

    /**
     * Chart points rebuilt by `refreshChart`: x is the index into `dateArray` and y the metric
     * value, and only values above 0 get a point.
     */
    val entries: ArrayList<Entry> by lazy { arrayListOf<Entry>() }
    /**
     * Indexed by `curTimeIndex` and passed to every presenter query as the period string.
     */
    val timeStrs by lazy { arrayOf(resources.getString(R.string.ChartViewController_week), resources.getString(R.string.ChartViewController_month), resources.getString(R.string.ChartViewController_year)) }
    /**
     * Indexed by `curDayPartIndex`; the chosen string is both shown in `dayPartTv` and passed to
     * the presenter queries.
     */
    val dayPartStrs by lazy {
        arrayOf(resources.getString(R.string.ChartViewController_am), resources.getString(R.string.ChartViewController_pm), resources.getString(R.string.ChartViewController_day))
    }
    private val tabViews = arrayListOf<TextView>()
    /**
     * The horizontal row of metric icons. The item whose `index` equals `chartType` is drawn as
     * selected, and tapping an item switches `chartType`; `loadChartData` fills it through
     * `getChartIndexItems`.
     */
    val indexAdapter: ListSection<ChartIndexItem> by lazy {
        ListSection(emptyList<ChartIndexItem>()) {
            object : RowHolder<ChartIndexItem>() {

                lateinit var topImage: ImageView
                lateinit var indexImage: ImageView
                lateinit var indexNameTv: TextView
                /**
                 * Selected item: theme-tinted triangle above, filled theme oval, icon recoloured
                 * white and its name shown. Any other item gets a thin outlined oval in the line
                 * colour, a gray icon and a hidden triangle and name. The icon bitmap is decoded
                 * again on every bind.
                 */
                override fun bindData(data: ChartIndexItem, position: Int) {
                    val bmp = BitmapFactory.decodeResource(this@WeightChartFragment.resources, data.imageRes)
                    if (chartType == data.index) {
                        val bitmap = ImageUtils.replaceColorPix(context, R.drawable.up_triangle, getAppCode())
                        topImage.imageBitmap = bitmap
                        topImage.visibility = View.VISIBLE
                        val gdDraw = GradientDrawable()
                        gdDraw.shape = GradientDrawable.OVAL
                        // OR-ing with 0xFF000000 forces full alpha, so the selected circle is
                        // opaque whatever alpha getAppCode() carries.
                        gdDraw.setColor(getAppCode() or -0x1000000)
                        indexImage.background = gdDraw
                        val inp = ImageUtils.replaceColorPix(Color.WHITE, bmp)
                        indexImage.imageBitmap = inp
                        indexNameTv.text = data.name
                        indexNameTv.textColor = getAppCode()
                        indexNameTv.visibility = View.VISIBLE
                    } else {
                        val gdDraw = GradientDrawable()
                        gdDraw.shape = GradientDrawable.OVAL
                        gdDraw.setStroke(context.dip(1), getLineColor(context))
                        indexImage.background = gdDraw
                        val inp = ImageUtils.replaceColorPix(Color.GRAY, bmp)
                        indexImage.imageBitmap = inp
                        topImage.visibility = View.GONE
                        indexNameTv.visibility = View.GONE
                    }

                }

                /**
                 * Tapping a metric only refilters and redraws the lists already loaded; the
                 * presenter is not queried again.
                 */
                override fun notifyListener(data: ChartIndexItem, position: Int) {
                    chartType = data.index
                    refreshAll()
                }

                /**
                 * Stacks the triangle at the top, the 40dp circle 10dp below it and the name at
                 * 52dp, just under the circle's bottom edge at 50dp, in a cell at least 60dp wide.
                 */
                override fun createView(context: Context): View =
                        context.frameLayout {
                            minimumWidth = dip(60)
                            layoutParams = ViewGroup.LayoutParams(wrapContent, matchParent)
                            topImage = imageView {
                                id = generateViewId()
                                visibility = View.GONE
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.CENTER_HORIZONTAL
                            }
                            indexImage = imageView {
                                id = generateViewId()
                                scaleType = ImageView.ScaleType.CENTER
                            }.lparams(dip(40), dip(40)) {
                                topMargin = dip(10)
                                gravity = Gravity.CENTER_HORIZONTAL
                            }
                            indexNameTv = textView {
                                id = generateViewId()
                                this.applyTextSizeAndColor(13f, getAppCode())
                                visibility = View.GONE
                                gravity = Gravity.CENTER_HORIZONTAL
                            }.lparams(wrapContent, wrapContent) {
                                topMargin = dip(52)
                                gravity = Gravity.CENTER_HORIZONTAL
                            }
                        }


            }

        }
    }

    /**
     * Starting value for `maxVisibleCount` before the first refresh sets it per tab.
     */
    private val defaultVisibleCount = 7
    /**
     * How many points fit on screen at once, set in `refreshChart`: up to 7 for the week tab, 30
     * for month and 12 for any other index. `onChartTranslate` and `updateChartData` read it.
     */
    var visibleCount = 0
        private set

    /**
     * The calendar pick, with -1 meaning none; passed back to `CalendarDialog.setSelection` so the
     * dialog reopens on the last choice, and cleared on tab clicks and user changes.
     */
    private var startYear = -1
    private var startMonth = -1
    private var endYear = -1
    private var endMonth = -1
    /**
     * Index into `dayPartStrs`; it starts at 2, and the popup and the reload paths read it.
     */
    var curDayPartIndex = 2
    //tab的index
    private var curTimeIndex = 0
    /**
     * Metric id compared with `ChartIndexItem.index`, mapped through
     * `IndexConstant.reportMetricIds` for markers, formatters and limit lines, and passed to
     * `getValueByType`.
     */
    var chartType = IndexConstant.typeArray[0]
    /**
     * Size of `displayList` at the last refresh with data; `onChartTranslate` uses it as the
     * right-hand bound.
     */
    var dataCount = 0
        private set
    /**
     * Set per tab in `refreshChart` and lowered in `loadChartData` when fewer records than the
     * current value are shown.
     */
    private var maxVisibleCount = defaultVisibleCount

    //天数有范围的时候的起始位置,没有范围都是0
    var startTime = 0L
    /**
     * The last millisecond of the chosen end day. Only when both this and `startTime` are non-zero
     * is the fragment in range mode, which clips the data and replaces the scrolling date label
     * with the fixed range label.
     */
    var endTime = 0L

    /**
     * Built during field initialisation with this fragment as its view; `getPresenter` always
     * returns this same instance.
     */
    private val weightPresenter = WeightChartPresenter(this)
    override fun getPresenter(): WeightChartPresenter {
        return weightPresenter
    }

    /**
     * Read from the arguments in `onViewCreated`; when true, limit lines, the goal line and the
     * prediction link are left out.
     */
    private var isFriend: Boolean = false

    /**
     * Set by `filterDataByType` to the metric's list before range clipping, so the calendar still
     * marks every day that has data for the metric.
     */
    var measuredList: List<MeasuredDataModel> = mutableListOf()
    /**
     * These four lists are stored by `loadChartData` and chosen between by `filterDataByType`; on
     * the year tab each holds at most one record per run of same-day records.
     */
    private var weekDataList: List<MeasuredDataModel> = mutableListOf()
    private var monthDataList: List<MeasuredDataModel> = mutableListOf()
    private var allDataList: List<MeasuredDataModel> = mutableListOf()
    private var dayDataList: List<MeasuredDataModel> = mutableListOf()
    /**
     * What the chart actually draws: the metric's list, clipped to the range when one is set.
     */
    private var displayList: List<MeasuredDataModel> = mutableListOf()
    /**
     * Starts as the cached user's id, or 0 when there is none. `onViewCreated` replaces it from
     * the arguments, and a user-change broadcast replaces it again.
     */
    var userId: Long = UserManager.getCachedUser()?.userId ?: 0

    /**
     * One date per `displayList` index, assigned only in `refreshChart` when there is data;
     * `updateDateLabel` and `onChartTranslate` index into it.
     */
    lateinit var dateArray: Array<Date>
    private var dataFormatter: ChartValueFormatter = ChartValueFormatter(context)
    /**
     * Metric values parallel to `dateArray`, also given to the marker so it can show the value of
     * a touched point.
     */
    private var valueArray: Array<Float> = arrayOf()
    private var serviceIntent: Intent? = null
    private var isFirstLoad = true
    /**
     * Set to the earliest shown date on each refresh, and to the date of the last visible point
     * after a drag; `openHistory` opens history at this date, or now when it is null.
     */
    var selectedDate: Date? = null

    /**
     * Data updates, deletions and new measurements reload with the current day part. A theme
     * change only restyles, and a unit change redraws from the lists already loaded.
     */
    private var broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Logger.logDebug(javaClass.simpleName, "broadcastReceiver--intent?.action===${intent?.action}")
            when {
                intent?.action == MeasuredDataSync.ACTION_MEASURED_DATA_UPDATE || intent?.action == MeasuredDataSync.ACTION_MEASURED_DATA_UPDATE_ALL ->
                    loadChartData(dayPartStrs[curDayPartIndex])
                intent?.action == "action_themecolor" -> onThemeColorChanged()
                intent?.action == "action_weight_unit" -> refreshChart()

                intent?.action == "action_delete_history_data" -> loadChartData(dayPartStrs[curDayPartIndex])

                intent?.action == NewMeasurePresenter.actionNewMeasureData -> loadChartData(dayPartStrs[curDayPartIndex])

                // Clears the range and the calendar pick before reloading, so the previous user's
                // range is not applied to the new user. A cached user must exist here.
                intent?.action == "action_change_user" -> {
                    Logger.logDebug("WeightFragment", UserManager.getCachedUser()?.nickName.toString())
                    userId = UserManager.getCachedUser()!!.userId
                    measuredList = ArrayList()
                    startTime = 0L
                    endTime = 0L
                    endYear = -1
                    startYear = -1
                    endMonth = -1
                    startMonth = -1
                    updateTabStyle()
                    loadChartData(dayPartStrs[curDayPartIndex])
                    updatePredictionView()
                }

            }

        }
    }

    companion object WeightChartFactory {
        /**
         * The flag and id stored here are only read back in `onViewCreated`, under the same keys.
         */
        fun newInstance(isFriend: Boolean, userId: Long): WeightChartFragment {
            val args = Bundle()
            args.putBoolean("key_is_friend", isFriend)
            args.putLong("key_user_id", userId)
            val fragment = WeightChartFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Formats both range ends with date style 3 and shows one date when both format the same. For
     * example, one picked day gives the day's start and its last millisecond, which format alike.
     */
    private fun updateDateRangeLabel() {
        dateValueTv.visibility = View.VISIBLE
        val startDate = DateUtils.formatDate(Date(startTime), 3)
        val endDate = DateUtils.formatDate(Date(endTime), 3)
        if (startDate == endDate) {
            dateValueTv.text = startDate
        } else {
            dateValueTv.text = "$startDate ~ $endDate"
        }
    }

    /**
     * Resets all three tabs to unselected, then paints only the active one with a theme-tinted
     * copy of its background and white text. For Arabic the week and year backgrounds are swapped.
     */
    private fun updateTabStyle() {
        val lan = SystemConfigHelper.getString("sp_key_language", "", 0L)
        val isArabic = lan == LanguageConfig.LanguageType.ARABIC_TRAD_TYPE.code || lan == "ar"
        var weekTvBk = R.drawable.chart_week_bg
        var yearTvBk = R.drawable.chart_year_bg
        if (isArabic) {
            weekTvBk = R.drawable.chart_year_bg
            yearTvBk = R.drawable.chart_week_bg
        }
        weekTv.background = weekTv.context.resources.getDrawable(weekTvBk)
        weekTv.applyTextSizeAndColor(15f, getNormalTextColor(weekTv.context))

        monthTv.background = monthTv.context.resources.getDrawable(R.drawable.chart_month_bg)
        monthTv.applyTextSizeAndColor(15f, getNormalTextColor(monthTv.context))

        yearTv.background = yearTv.context.resources.getDrawable(yearTvBk)
        yearTv.applyTextSizeAndColor(15f, getNormalTextColor(yearTv.context))

        // In range mode no tab is highlighted, and `curTimeIndex` is set to 1, so later queries
        // use the month period string.
        if (startTime != 0L && endTime != 0L) {
            curTimeIndex = 1
            return
        }
        when (curTimeIndex) {
            0 -> {
                val bitmap = createThemeColorBitmap(context, weekTvBk, getAppCode())
                val drawable = BitmapDrawable(context!!.resources, bitmap)
                weekTv.background = drawable
                weekTv.applyTextSizeAndColor(15f, Color.WHITE)
            }
            1 -> {
                val bitmap = createThemeColorBitmap(context, R.drawable.chart_month_bg, getAppCode())
                val drawable = BitmapDrawable(context!!.resources, bitmap)
                monthTv.background = drawable
                monthTv.applyTextSizeAndColor(15f, Color.WHITE)
            }
            2 -> {
                val bitmap = createThemeColorBitmap(context, yearTvBk, getAppCode())
                val drawable = BitmapDrawable(context!!.resources, bitmap)
                yearTv.background = drawable
                yearTv.applyTextSizeAndColor(15f, Color.WHITE)
            }

        }

    }

    //根据图表当前可见区间刷新日期文本
    private fun updateDateLabel() {
        if (dateArray.isEmpty()) {
            if (startTime != 0L && endTime != 0L) {
                updateDateRangeLabel()
            } else {
                dateValueTv.text = ""
                dateValueTv.visibility = View.INVISIBLE
            }
            return
        }
        dateValueTv.visibility = View.VISIBLE

        // Adding 1 before truncating skips a slot cut off on the left. For example, a visible span
        // of -0.5..6.5 gives firstX 0 from 0.5 and lastX 6, so the label reads from `dateArray[0]`
        // to `dateArray[6]`.
        var firstX = (mChart.lowestVisibleX + 1).toInt()
        var lastX = mChart.highestVisibleX.toInt()
        Logger.logDebug("setDataTime", "firstX   $firstX   lastX  $lastX    dateArray.lastIndex  ${dateArray.lastIndex}")
        // Clamped so an index past either end after a drag still falls inside `dateArray`.
        firstX = minOf(maxOf(firstX, 0), dateArray.lastIndex)
        lastX = minOf(lastX, dateArray.lastIndex)
        if (startTime == 0L && endTime == 0L) {
            val firstDate = dateArray[firstX]
            val endDate = dateArray[lastX]
            val startDate = DateUtils.formatDate(firstDate, 3)
            val endDate2 = DateUtils.formatDate(endDate, 3)

            if (startDate == endDate2)
                dateValueTv.text = "$startDate"
            else
                dateValueTv.text = "$startDate ~ $endDate2"
        } else {
            updateDateRangeLabel()
        }
    }

    // 根据当前指标类型选出需要展示的数据列表，有时间范围时再按范围过滤。
    private fun filterDataByType() {
        // Weight and BMI come from the day list, heart rate and body score from the month list,
        // and body fat from the week list. Any other metric is taken from the all-data list,
        // keeping only records where that metric is above 0.
        displayList = when (chartType) {
            IndexConstant.weight, IndexConstant.bmi -> dayDataList
            IndexConstant.heartRate, IndexConstant.bodyScore -> monthDataList
            IndexConstant.bodyFat -> weekDataList
            else -> filterByType(chartType)
        }
        measuredList = displayList
        // Keeps records whose timestamp lies in `startTime`..`endTime` with both ends inclusive;
        // `measuredList` keeps the unclipped list.
        if (startTime != 0L && endTime != 0L) {
            val tempList = mutableListOf<MeasuredDataModel>()
            measuredList.forEach { t ->
                if (!(startTime > t.timeStamp || endTime < t.timeStamp))
                    tempList.add(t)
            }
            displayList = tempList
        }
    }

    // 保留该指标非零的记录；未知类型时保持当前列表不变
    private fun filterByType(type: Int): List<MeasuredDataModel> {
        return when (type) {
            IndexConstant.subcutaneousFat -> allDataList.filter { it.subFat > 0 }
            IndexConstant.visceralFat -> allDataList.filter { it.visceralFat > 0 }
            IndexConstant.bodyWater -> allDataList.filter { it.water > 0 }
            IndexConstant.skeletalMuscle -> allDataList.filter { it.skeletalMuscle > 0 }
            IndexConstant.boneMass -> allDataList.filter { it.bone > 0 }
            IndexConstant.bmr -> allDataList.filter { it.bmr > 0 }
            IndexConstant.protein -> allDataList.filter { it.protein > 0 }
            IndexConstant.muscleMass -> allDataList.filter { it.muscle > 0 }
            IndexConstant.leanBodyMass -> allDataList.filter { it.ffm > 0 }
            IndexConstant.bodyAge -> allDataList.filter { it.bodyAge > 0 }
            else -> displayList
        }
    }

    /**
     * Builds a new top marker on every refresh, so it always holds the current value and date
     * arrays; `i` is the `chartType` that gets mapped to a report metric id.
     */
    private fun showMarker(i: Int) {
        mChart.setDrawMarkers(true)
        val topMarkerView = TopMarkerView(context!!, R.layout.marker_view_top, getAppCode(), isFriend, userId)
        topMarkerView.indexType = IndexConstant.reportMetricIds[i]
        topMarkerView.datasAry = valueArray
        topMarkerView.datesAry = dateArray
        topMarkerView.setChartView(mChart)
        mChart.marker = topMarkerView
    }

    /**
     * With a current user, only the weight item is listed. Otherwise the list comes from
     * `IndexHelper` for the cached user, and when there is no cached user either the list is
     * empty.
     */
    private fun getChartIndexItems(): List<ChartIndexItem> {
        val indexList = mutableListOf<ChartIndexItem>()
        if (UserManager.currentUser != null) {
            val index = IndexConstant.weight
            val indexName = context!!.resources.getString(IndexConstant.nameArray[index])
            val indexNameIcon = IndexConstant.iconArray[index]
            indexList.add(ChartIndexItem(indexName, indexNameIcon, index))
        } else {
            val user = UserManager.getCachedUser()
            user?.let {
                return IndexHelper.getIndexList(user.userId, this.context)
            }
        }
        Logger.logDebug("ChartFragment", "getIndexRecyclerViewData--indexList:" + indexList.size)
        return indexList
    }

    override fun onDestroy() {
        super.onDestroy()
        serviceIntent?.let {
            context!!.stopService(serviceIntent)
        }
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(broadcastReceiver)
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(broadcastReceiver)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Every resume reloads the data, so changes made on other screens show up; it repaints the
     * metric row and logs a view event.
     */
    override fun onResume() {
        super.onResume()
        loadChartData(dayPartStrs[curDayPartIndex])
        indexAdapter.notifyDataSetChanged()
        Analytics.logEvent(this.requireContext(), "view_measure_chart")
    }

    //刷新整个图表
    fun refreshChart() {
        // No data: the chart is cleared and `selectedDate` dropped, and the date label shows the
        // range or is hidden, matching `updateChartData` and `loadChartData`.
        if (displayList.isEmpty()) {
            mChart.setNoDataText(resources.getString(R.string.no_data_for_now))
            mChart.data = null
            selectedDate = null
            mChart.setNoDataTextColor(getAppCode())
            if (startTime != 0L && endTime != 0L) {
                updateDateRangeLabel()
            } else {
                dateValueTv.text = ""
                dateValueTv.visibility = View.INVISIBLE
            }
            mChart.invalidate()
            return
        }
        dateValueTv.visibility = View.VISIBLE

        val lastDate = displayList[0].date
        // Dates come straight from `displayList`; `selectedDate` starts at the earliest of them,
        // which is non-null because the list is not empty here.
        dateArray = Array<Date>(displayList.size) { it -> displayList[it].date }
        selectedDate = dateArray.minOrNull()!!
        xAxisFormatter.setDates(dateArray)

        // Values are read per record through `getValueByType`, so they line up with `dateArray`
        // index by index.
        valueArray = Array<Float>(displayList.size) { getValueByType(chartType, displayList[it]) }

        showMarker(chartType)
        val axisRight = mChart.axisRight
        axisRight.setXOffset(20f)
        axisRight.setAxisLineColor(resources.getColor(R.color.color_gray_999999))
        axisRight.setDrawGridLines(false)
        axisRight.removeAllLimitLines()
        axisRight.setValueFormatter { value, _ -> value.toInt().toString() }
        // Both axes get 5% padding, and the left axis is rounded outward. For example, values
        // 60..80 give a right axis of 57..84.
        val min = valueArray.minOrNull()!!
        val max = valueArray.maxOrNull()!!
        axisRight.setAxisMaximum(1.05f * max)
        axisRight.setAxisMinimum(0.95f * min)
        mChart.axisLeft.setAxisMaximum(NumberUtils.roundUp(max * 1.05).toFloat())
        mChart.axisLeft.setAxisMinimum(NumberUtils.roundDown(min * 0.95).toFloat())

        // Reference bands and the goal line belong to the user's own ranges, so they are left out
        // for a friend's data.
        if (!isFriend) {
            val limitLines = buildLimitLines(min, max, chartType)
            for (line in limitLines) {
                axisRight.addLimitLine(line)
            }
        }

        dataCount = displayList.size
        // Each point i sits at x = i, and the axis runs from -0.5 to dataCount - 0.5, so the first
        // and last points sit half a slot in from the edges.
        mChart.xAxis.setAxisMinimum(-0.5F)
        mChart.xAxis.setAxisMaximum(dataCount.toFloat() - 0.5f)
        // For example, a month tab with 45 records gets `computeLabelInterval(45)` = 7 labels and
        // shows 30 points at a time, while a week tab with 5 records shows all 5 with 6 labels.
        when (curTimeIndex) {
            0 -> if (dataCount >= 7) {
                mChart.xAxis.setLabelCount(8)
                visibleCount = 7
            } else {
                visibleCount = dataCount
                mChart.xAxis.setLabelCount(dataCount + 1)
            }
            1 -> {
                mChart.xAxis.setLabelCount(computeLabelInterval(dataCount))
                if (dataCount >= 30) {
                    visibleCount = 30
                    maxVisibleCount = 30
                } else {
                    maxVisibleCount = dataCount
                    visibleCount = dataCount
                }
            }

            else -> {
                mChart.xAxis.setLabelCount(computeLabelInterval(dataCount))
                if (dataCount >= 12) {
                    visibleCount = 12
                    maxVisibleCount = 12
                } else {
                    maxVisibleCount = dataCount
                    visibleCount = dataCount
                }
            }
        }

        entries.clear()

        // Records whose value is 0 or below get no point, but their index still counts, so each x
        // stays aligned with `dateArray` and the marker arrays.
        valueArray.forEachIndexed { index, fl ->
            if (fl > 0f)
                entries.add(Entry(index.toFloat(), fl))
        }
        updateChartData()
        if (isFirstLoad) {
            isFirstLoad = false
        }
    }

    /**
     * Returns a label count rather than a step. Sizes of 30 or more give 7; otherwise the size is
     * divided by 5, 4, 3 or 2 above 24, 18, 12 or 6, plus 1. For example, 27 gives 6, 20 gives 6
     * and 10 gives 6, while 5 gives 6 unchanged.
     */
    fun computeLabelInterval(dataSize: Int): Int {
        var result = dataSize
        if (dataSize >= 30) {
            result = 6
        } else if (dataSize > 24) {
            result /= 5
        } else if (dataSize > 18) {
            result /= 4
        } else if (dataSize > 12) {
            result /= 3
        } else if (dataSize > 6) {
            result /= 2
        }
        return result + 1
    }

    /**
     * Asks the presenter to initialise before any view is wired. `initChart` needs `mChart`
     * assigned first, and all `lateinit` views must be set here before `onViewCreated` calls
     * `loadChartData`.
     */
    override fun createView(context: Context, inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.fragment_weight, null)
        getPresenter().initData()
        val chartLayout = view.findViewById<View>(R.id.chart_ll) as RelativeLayout
        weekTv = view.findViewById<View>(R.id.weekTv) as TextView
        monthTv = view.findViewById<View>(R.id.monthTv) as TextView
        yearTv = view.findViewById<View>(R.id.yearTv) as TextView
        weekTv.setOnClickListener(this)
        monthTv.setOnClickListener(this)
        yearTv.setOnClickListener(this)
        tabViews.add(weekTv)
        tabViews.add(monthTv)
        tabViews.add(yearTv)
        updateTabStyle()

        dateValueTv = view.findViewById<View>(R.id.dateValueTv) as TextView
        dateValueTv.applyTextSizeAndColor(14f, getNormalTextColor(context))
        // With no records there is nothing to pick. Otherwise the calendar opens at the last
        // record's date and marks every day that has data, keyed by `DateUtils.toDayKey`.
        dateValueTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (measuredList.isEmpty()) return
                val allDays = measuredList.map {
                    Pair(DateUtils.toDayKey(it.date), it.date)
                }.toMap()
                CalendarDialog(requireActivity(), measuredList.last().date, view, getAppCode(), allDays).apply {
                    setSelection(endYear, endMonth, startYear, startMonth)
                    setCalendarListener(object : CalendarSelectListener {
                        override fun onDateSelected(selectedDateStart: String?, selectedDateEnd: String?, end: Int, endMonth: Int, start: Int, startMonth: Int) {
                            this@WeightChartFragment.endYear = end
                            this@WeightChartFragment.endMonth = endMonth
                            this@WeightChartFragment.startYear = start
                            this@WeightChartFragment.startMonth = startMonth
                            // The end time is one millisecond before the end calendar plus one
                            // day, so the whole end day is included. For example, an end of the
                            // 10th gives the last millisecond before the 11th. If either string
                            // fails to parse, range mode is cleared.
                            val startCalendar = CalendarUtils.toCalendar(selectedDateStart)
                            val endCalendar = CalendarUtils.toCalendar(selectedDateEnd)
                            if (startCalendar != null && endCalendar != null) {
                                val startDate = DateUtils.formatDate(startCalendar.time, 3)
                                val endDate = DateUtils.formatDate(endCalendar.time, 3)
                                this@WeightChartFragment.startTime = startCalendar.time.time
                                endCalendar.add(Calendar.DAY_OF_MONTH, 1)
                                this@WeightChartFragment.endTime = endCalendar.time.time - 1
                                if (startDate == endDate) {
                                    dateValueTv.text = startDate
                                } else {
                                    dateValueTv.text = "$startDate ~ $endDate"
                                }
                            } else {
                                this@WeightChartFragment.startTime = 0L
                                this@WeightChartFragment.endTime = 0L
                            }
                            // Restyling first puts the tab index into range mode, and only then
                            // does the reload query and clip with the new range.
                            updateTabStyle()
                            loadChartData(dayPartStrs[curDayPartIndex])
                        }
                    })
                    show()
                }

            }
        })

        dayPartTv = view.findViewById<View>(R.id.dayPartTv) as TextView
        // Uses the theme colour with the same forced full alpha as the selected metric circle.
        dayPartTv.applyTextSizeAndColor(16f, getAppCode() or -0x1000000)
        dayPartTv.text = dayPartTv.resources.getString(R.string.ChartViewController_dataSourch) + ":" + dayPartStrs[curDayPartIndex]

        // The popup shows the three day parts with icons and the current one marked; picking one
        // stores the index and reloads with its string.
        val onDayPartClick: (View) -> Unit = {
            val dayPartPopup = ListPopup(context, arrayOf(R.drawable.morning_image, R.drawable.afternoon_image, R.drawable.all_day_image), dayPartStrs)
            dayPartPopup.setColorAndIndex(getAppCode(), curDayPartIndex)
            dayPartPopup.setOnItemSelected {
                curDayPartIndex = it
                loadChartData(dayPartStrs[it])
            }
            dayPartPopup.showAt(dayPartTv)
        }
        dayPartTv.setOnClickListener(onDayPartClick)

        mChart = view.findViewById<View>(R.id.mChart) as LineChartWithClick
        initChart()

        indexRlv = view.findViewById<View>(R.id.indexRlv) as RecyclerView
        indexRlv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        indexRlv.adapter = indexAdapter

        weightPredictionTv = view.findViewById<View>(R.id.weightPredictionTv) as TextView
        // Opens an in-app web page for weight prediction, with the cached user's id in the query
        // string.
        weightPredictionTv.setOnClickListener {
            val path = "weight_precision_entry.html?user_id=" + UserManager.getCachedUser()?.userId
            startActivity(Html5Activity.getStartIntent(context, path))
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val intentFilter = IntentFilter()
        intentFilter.addAction(MeasuredDataSync.ACTION_MEASURED_DATA_UPDATE)
        intentFilter.addAction(MeasuredDataSync.ACTION_MEASURED_DATA_UPDATE_ALL)
        intentFilter.addAction("action_themecolor")
        intentFilter.addAction("action_weight_unit")
        intentFilter.addAction("action_delete_history_data")
        intentFilter.addAction(NewMeasurePresenter.actionNewMeasureData)
        intentFilter.addAction("action_change_user")
        // Registered here and unregistered in onDestroyView, so updates are also received while the
        // fragment is paused.
        LocalBroadcastManager.getInstance(context!!).registerReceiver(broadcastReceiver, intentFilter)
        // Arguments decide whose data is shown. Without a `key_user_id`, and without arguments at
        // all, a cached user must exist.
        if (arguments != null) {
            isFriend = arguments!!.getBoolean("key_is_friend", false)
        }
        if (arguments != null) {
            userId = arguments!!.getLong("key_user_id", UserManager.getCachedUser()!!.userId)
        } else {
            userId = UserManager.getCachedUser()!!.userId
        }

        loadChartData(curDayPartIndex.let { dayPartStrs[it] })
        updatePredictionView()
    }

    /**
     * The theme receiver may call this before the view exists, so it returns until
     * `weightPredictionTv` is set. The link shows only with BMI enabled, own data and a local
     * user; `INVISIBLE` keeps its space in the layout.
     */
    fun updatePredictionView() {
        if (::weightPredictionTv.isInitialized == false)
            return
        weightPredictionTv.textColor = getAppCode()

        if (FeatureFlags.isBmiEnabled() && !isFriend && weightHelper.hasLocalUser()) {
            weightPredictionTv.visibility = View.VISIBLE
        } else {
            weightPredictionTv.visibility = View.INVISIBLE

        }

    }

    /**
     * Repaints the metric row, then refilters and redraws from lists already loaded, without
     * querying the presenter.
     */
    fun refreshAll() {
        indexAdapter.notifyDataSetChanged()
        filterDataByType()
        refreshChart()

    }


    /**
     * Starts from the axis label lines that `ChartHelper` builds for the metric and value span,
     * then adds a goal line for weight when the cached user's target is above 0.
     */
    private fun buildLimitLines(min: Float, max: Float, chartType: Int): ArrayList<LimitLine> {
        // the helpers below number the metrics as ReportMetricIds does
        val metric = IndexConstant.reportMetricIds[chartType]
        val limitLines = ChartHelper.buildAxisLabels(context, min, max, metric)

        val pair = ChartHelper.calculateMinMax(context, metric, max, min)
        val minMaxDiff = pair.first - pair.second

        val user = UserManager.getCachedUser()!!
        // The goal stays in kg, as the chart's values are.
        val goal = user.targetWeight ?: 0f

        if (chartType == IndexConstant.weight && (user.targetWeight ?: 0f) > 0f && !isFriend) {
            addGoalLine(goal, limitLines, max, min, minMaxDiff)
        }

        return limitLines
    }

    /**
     * Clamps the goal into the padded span 0.95·min..1.05·max so the line stays on screen. For
     * example, with values 70..80 the span is 66.5..84: a goal of 60 is drawn at 66.5 with its
     * label at the top left, and a goal of 90 at 84 with its label at the bottom left.
     */
    private fun addGoalLine(goal: Float, limitLines: ArrayList<LimitLine>, max: Float, min: Float, minMaxDiff: Float) {

        val showMax = max * 1.05F
        val showMin = 0.95F * min
        NumberUtils.roundUp(WeightUnits.convertForMetric(context, IndexConstant.reportMetricIds[chartType], showMax).toDouble())
        val yMin = NumberUtils.roundDown(WeightUnits.convertForMetric(context, IndexConstant.reportMetricIds[chartType], showMin).toDouble())
        var position = LimitLine.LimitLabelPosition.LEFT_TOP
        var tempValue = goal
        if (goal > showMax) {
            position = LimitLine.LimitLabelPosition.LEFT_BOTTOM
            tempValue = showMax
        } else if (goal < showMin) {
            tempValue = showMin
        }
        Logger.logDebug("WeightFragment", "showMin$showMin   min$min     Ymin$yMin    tempValue$tempValue")
        val limitLine = LimitLine(tempValue, "")
        limitLine.enableDashedLine(10f, 10f, 0f)
        limitLine.setLineColor(resources.getColor(R.color.color_gray_999999))
        limitLine.setLineWidth(1f)
        limitLine.setLabelPosition(position)
        limitLine.setIcon(BitmapFactory.decodeResource(resources, R.drawable.chart_weight_goal_icon))
        limitLines.add(limitLine)
    }

    /**
     * Maps the numeric type to a model field: 0 reads weight, 14 reads score, and any other type
     * gives 0, which `refreshChart` then leaves out of `entries`.
     */
    fun getValueByType(type: Int, model: MeasuredDataModel): Float {
        return when (type) {
            0 -> model.weight.toFloat()
            1 -> model.bmi.toFloat()
            2 -> model.bodyFat.toFloat()
            3 -> model.subFat.toFloat()
            4 -> model.visceralFat.toFloat()
            5 -> model.water.toFloat()
            6 -> model.skeletalMuscle.toFloat()
            7 -> model.bone.toFloat()
            8 -> model.bmr.toFloat()
            9 -> model.protein.toFloat()
            10 -> model.muscle.toFloat()
            11 -> model.ffm.toFloat()
            12 -> model.bodyAge.toFloat()
            13 -> model.heartRate.toFloat()
            14 -> model.score.toFloat()
            else -> 0f
        }
    }

    /**
     * Runs all four presenter queries for the user, the period string of the current tab and the
     * given day part, and refreshes the metric row before looking at the results.
     */
    fun loadChartData(choseStr: String) {
        dayPartTv.text = resources.getString(R.string.ChartViewController_dataSourch) + ": " + choseStr
        val dayList = getPresenter().queryDayList(userId, timeStrs[curTimeIndex], choseStr)
        val weekList = getPresenter().queryWeekList(userId, timeStrs[curTimeIndex], choseStr) as ArrayList<MeasuredDataModel>
        val monthList = getPresenter().queryMonthList(userId, timeStrs[curTimeIndex], choseStr)
        val allDataList = getPresenter().queryAllList(userId, timeStrs[curTimeIndex], choseStr) as ArrayList<MeasuredDataModel>
        Logger.logDebug("ChartFragment", "chartUser:" + UserManager.getCachedUser()!!.userId)
        monthList.isEmpty()
        indexAdapter.setData(getChartIndexItems())
        // Only the day list decides whether the chart is empty: the other lists are still stored,
        // but the chart, entries and label are reset to the no-data state.
        if (dayList.isEmpty()) {
            displayList = emptyList()
            measuredList = emptyList()
            entries.clear()
            this.allDataList = allDataList
            this.weekDataList = weekList
            this.dayDataList = dayList
            this.monthDataList = monthList

            mChart.data = null
            mChart.setNoDataText(resources.getString(R.string.no_data_for_now))
            if (startTime != 0L && endTime != 0L) {
                updateDateRangeLabel()
            } else {
                dateValueTv.text = ""
                dateValueTv.visibility = View.INVISIBLE
            }
            mChart.setNoDataTextColor(getAppCode())
            mChart.invalidate()
            return
        }
        dateValueTv.visibility = View.VISIBLE
        //所有年更新
        if (curTimeIndex == 2 && dayList.size > 0) {
            val allYearList = mutableListOf<MeasuredDataModel>()
            for (i in 0 until allDataList.size) {
                if (i < allDataList.lastIndex && !DateUtils.isSameDay(allDataList[i + 1].date, allDataList[i].date)) {
                    allYearList.add(allDataList[i])
                }
            }
            if (allDataList.size != 0) {
                allYearList.add(allDataList[allDataList.lastIndex])
            }
            this.allDataList = allYearList
            //天更新
            val dayYearList = mutableListOf<MeasuredDataModel>()
            for (i in 0 until dayList.size) {
                if (i < dayList.lastIndex && !DateUtils.isSameDay(dayList[i + 1].date, dayList[i].date)) {
                    dayYearList.add(dayList[i])
                }
            }
            if (dayList.size > 0) {
                dayYearList.add(dayList[dayList.lastIndex])
            }
            this.dayDataList = dayYearList

            val weekYearList = mutableListOf<MeasuredDataModel>()
            for (i in 0 until weekList.size) {
                if (i < weekList.lastIndex && !DateUtils.isSameDay(weekList[i + 1].date, weekList[i].date)) {
                    weekYearList.add(weekList[i])
                }
            }
            if (weekList.size > 0) {
                weekYearList.add(weekList[weekList.lastIndex])
            }
            this.weekDataList = weekYearList

            val monthYearList = mutableListOf<MeasuredDataModel>()
            for (i in 0 until monthList.size) {
                if (i < monthList.lastIndex && !DateUtils.isSameDay(monthList[i + 1].date, monthList[i].date)) {
                    monthYearList.add(monthList[i])
                }
            }
            if (monthList.size > 0) {
                monthYearList.add(monthList[monthList.lastIndex])
            }
            this.monthDataList = monthYearList
        } else {
            this.allDataList = allDataList
            this.weekDataList = weekList
            this.dayDataList = dayList
            this.monthDataList = monthList

        }
        filterDataByType()

        mChart.setDragEnabled(true)
        // Never lets the cap exceed the number of records now shown.
        if (displayList.size <= maxVisibleCount) {
            maxVisibleCount = displayList.size
        }
        refreshChart()

    }

    /**
     * Disables scaling but keeps dragging, and hooks the gesture listener into
     * `ChartHelper.styleChart`; the label counts set here are replaced by `refreshChart` once data
     * arrives.
     */
    fun initChart() {
        mChart.setDrawGridBackground(false)
        // no description text
        mChart.description.isEnabled = false
        mChart.setNoDataText(resources.getString(R.string.no_data_for_now))
        // enable touch gestures
        mChart.setTouchEnabled(true)
        // enable scaling and dragging
        mChart.setDragEnabled(true)
        mChart.setScaleEnabled(false)

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(true)
        mChart.setLogEnabled(false)

        //手势监听器
        val mListener = object : OnChartGestureListener {
            // Outside range mode the date label follows the points in view once a drag or fling
            // ends.
            override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
                if (startTime == 0L && endTime == 0L) updateDateLabel()
            }

            // Takes the first whole index in view and the last visible index, snapped to the ends.
            // For example, with 20 records and 7 visible, a span of 2.3..9.3 gives 3..9, so
            // `selectedDate` becomes `dateArray[9]`; at the left edge it is `dateArray[6]`.
            override fun onChartTranslate(me: MotionEvent?, x: Float, y: Float) {

                var lastX = mChart.highestVisibleX.toInt()
                var firstX = if (mChart.lowestVisibleX > mChart.lowestVisibleX.toInt()) {
                    mChart.lowestVisibleX.toInt() + 1
                } else {
                    mChart.lowestVisibleX.toInt()
                }
                if (lastX >= dataCount - 1) {
                    lastX = dataCount - 1
                    firstX = lastX - visibleCount + 1

                }
                if (firstX <= 0) {
                    lastX = 0 + visibleCount - 1
                }
                selectedDate = dateArray[lastX]
            }

            override fun onChartLongPressed(me: MotionEvent?) {}
            override fun onChartScale(me: MotionEvent?, x: Float, y: Float) {}
            override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {}
            override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {}
            override fun onChartDoubleTapped(me: MotionEvent?) {}
            override fun onChartSingleTapped(me: MotionEvent?) {}
        }


        xAxisFormatter = DateAxisFormatter(context, mChart, curTimeIndex)

        ChartHelper.styleChart(context, mChart, xAxisFormatter, mListener)

        when (curTimeIndex) {
            0 -> mChart.xAxis.setLabelCount(8)
            1 -> mChart.xAxis.setLabelCount(6)
            else -> mChart.xAxis.setLabelCount(13)
        }


    }

    /**
     * 查看历史数据
     */
    fun openHistory() {
        // Logs the event, then opens the history screen at `selectedDate`, or now, for the shown
        // user with the friend flag.
        Analytics.logEvent(context, "app_qushi_lishishuju")
        startActivity(NewHistoryActivity.createIntent(context, DateUtils.dateToString(selectedDate ?: Date()), userId, isFriend, false))
    }


    /**
     * Any click ends range mode and clears the calendar pick; a view id other than the three tabs
     * leaves `curTimeIndex` unchanged but still reloads.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.weekTv -> curTimeIndex = 0
            R.id.monthTv -> curTimeIndex = 1
            R.id.yearTv -> curTimeIndex = 2
        }
        startTime = 0
        endTime = 0
        endYear = -1
        startYear = -1
        endMonth = -1
        startMonth = -1
        updateTabStyle()
        loadChartData(dayPartStrs[curDayPartIndex])
    }


    /**
     * Restyles the tabs, day-part label, prediction link, chart and metric row with the new theme
     * colour, reusing the current entries without a reload.
     */
    fun onThemeColorChanged() {
        updateTabStyle()
        dayPartTv.textColor = getAppCode() or -0x1000000
        updatePredictionView()

        updateChartData()
        indexAdapter.notifyDataSetChanged()
    }

    /**
     * Also reached directly on a theme change, so it checks `entries` itself. When there are no
     * points the chart goes to the same no-data state as `refreshChart`.
     */
    fun updateChartData() {

        if (entries.isEmpty()) {
            mChart.setNoDataText(context!!.resources.getString(R.string.no_data_for_now))
            mChart.data = null
            selectedDate = null
            mChart.setNoDataTextColor(getAppCode())
            if (startTime != 0L && endTime != 0L) {
                updateDateRangeLabel()
            } else {
                dateValueTv.text = ""
                dateValueTv.visibility = View.INVISIBLE
            }
            mChart.invalidate()
            return
        }
        dateValueTv.visibility = View.VISIBLE


        Logger.logDebug(WeightChartFragment::class.java.simpleName, "setChartData--showNum${visibleCount},dataNum$dataCount")
        // Sets the formatter to the mapped metric, then passes the entries, the total and visible
        // counts and whether the week tab is active to `ChartHelper`. Outside range mode the label
        // comes from `ChartHelper.formatDateRange` over the shown dates.
        dataFormatter.setChartType(IndexConstant.reportMetricIds[chartType])
        ChartHelper.setChartData(mChart, getAppCode(), entries, dataCount, visibleCount, dataFormatter, curTimeIndex == 0)

        if (startTime == 0L && endTime == 0L) {
            dateValueTv.text = ChartHelper.formatDateRange(dateArray, dataCount, visibleCount)
        } else {
            updateDateRangeLabel()
        }
    }

}
