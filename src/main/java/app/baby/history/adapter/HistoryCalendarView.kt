/*
 * Draws one month as a calendar card: a title with the year and month, previous and next month
 * buttons, a row of weekday labels and a 7-column grid of day cells. HistoryCalendarView is the
 * outer row holder, and its bindData hands the month's day list to a shared ListSection adapter.
 * Each DayViewHolder cell draws one CalendarDay, and a tap on it changes the selected and checked
 * flags on those shared CalendarDay objects. The month buttons only move curMonth and report it
 * through monthChangeListener, so the grid changes only when the caller binds a new
 * CalendarMonthData.
 */
package app.baby.history.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.base.model.baby.calendar.CalendarDay
import app.core.base.model.baby.calendar.CalendarMonthData
import app.ui.drawable2.ActionDrawable
import app.ui.adapter.ListSection
import app.ui.adapter.RowHolder
import app.util.date.DateUtils
import app.debug.log.Logger
import app.util.format
import app.util.generateViewId
import app.util4.AppLanguage
import app.ui.drawable.DrawableUtils
import com.torravel.foreign.other.image.ImageUtils
import app.util.DensityUtils
import cz.umax.uscale.R
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlin.math.min
import org.jetbrains.anko.applyRecursively
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

/**
 * color tints the arrows, the check mark, the data dot, the selected circle and the card
 * background. selectable switches a day tap from single selection to toggling checked days.
 */
class HistoryCalendarView(val color: Int,
                          var curMonth: Date = DateUtils.getCurrentDate(),
                          val selectable: Boolean = false) : RowHolder<CalendarMonthData>() {

    private val tag = "BabyHistoryCalendarHc"
    lateinit var dateTv: TextView
    lateinit var leftImage: ImageView
    lateinit var rightImage: ImageView
    lateinit var calendarRey: RecyclerView
    /**
     * The month bound last, which lets bindData skip a repeated bind of equal data.
     */
    private var data: CalendarMonthData? = null
    val adapter = ListSection<CalendarDay>(viewHolderCreator = { DayViewHolder() })
    /**
     * Keyed by the day's position in the adapter list, not by day of month, so its keys are valid
     * only for the list that is currently bound.
     */
    val selectedDays = HashMap<Int, CalendarDay>()
    // 监听器
    var itemClickListener: ((CalendarDay) -> Unit)? = null
    var selectionListener: ((CalendarDay, Boolean) -> Unit)? = null
    var monthChangeListener: ((curMonth: Date) -> Unit)? = null

    /**
     * Lazy because it needs context, so it can be read only once the view exists. It sets both the
     * height of each day cell and the grid height in bindData.
     */
    val itemSize by lazy { context.dip(45) }

    /**
     * Tinted once, then shared by every cell that shows the check mark.
     */
    val correctBitmap: Bitmap by lazy { ImageUtils.replaceColorPix(context, R.drawable.correct_image, color) }

    override fun createView(ctx: Context): View {
        val view = LayoutInflater.from(ctx).inflate(R.layout.item_baby_history_calendar, null)

        val weekList = ArrayList<String>() // 周
        val weekDay = DateUtils.getNameMap(DateUtils.getDisplayNames(7, 1)) // 星期
        Logger.logDebug(tag, "大小: ${weekDay.size}")
        // Labels are filled by position in the map's iteration order. A map with fewer than seven
        // entries leaves the last labels unset, and one with more than seven throws when indexing
        // week_list.
        for ((k,v) in weekDay) {
            Logger.logDebug("HistoryCalendarHc", "  周:  " + k)
            weekList.add(v)
        }

        dateTv = view.findViewById<TextView>(R.id.dateTv)
        leftImage = view.findViewById<ImageView>(R.id.leftImage) //  左按钮
        rightImage = view.findViewById<ImageView>(R.id.rightImage) //  右按钮
        calendarRey = view.findViewById<RecyclerView>(R.id.calendarRey)

        val sun = view.findViewById<TextView>(R.id.sunTv) // 星期日。。。
        val mon = view.findViewById<TextView>(R.id.monTv)
        val tues = view.findViewById<TextView>(R.id.tuesTv)
        val wed = view.findViewById<TextView>(R.id.wedTv)
        val thus = view.findViewById<TextView>(R.id.thusTv)
        val fri = view.findViewById<TextView>(R.id.friTv)
        val sat = view.findViewById<TextView>(R.id.satTv)
        val week_list = arrayListOf(sun, mon, tues, wed, thus, fri, sat)

        for ((i,week) in weekList.withIndex()) {
            week_list[i].text = week
        }

        // init
        leftImage.scaleType = ImageView.ScaleType.CENTER
        // In Arabic the arrow images are swapped to suit right-to-left reading. The click actions
        // stay the same, so the left button always moves back one month.
        if (AppLanguage.isArabic()) {
            leftImage.setImageBitmap(ImageUtils.replaceColorPix(ctx, R.drawable.history_next, color))
        } else {
            leftImage.setImageBitmap(ImageUtils.replaceColorPix(ctx, R.drawable.history_prev, color))
        }
        view.findViewById<FrameLayout>(R.id.left_fl).setOnClickListener {
            // Only curMonth moves here. The grid is redrawn once the listener's owner supplies and
            // binds the new month.
            curMonth = DateUtils.getDifferMonth(curMonth, -1)
            monthChangeListener?.invoke(curMonth)
        }

        // init
        rightImage.scaleType = ImageView.ScaleType.CENTER
        if (AppLanguage.isArabic()) {
            rightImage.setImageBitmap(ImageUtils.replaceColorPix(ctx, R.drawable.history_prev, color))
        } else {
            rightImage.setImageBitmap(ImageUtils.replaceColorPix(ctx, R.drawable.history_next, color))
        }
        view.findViewById<FrameLayout>(R.id.right_fl).setOnClickListener {
            curMonth = DateUtils.getDifferMonth(curMonth, 1)
            monthChangeListener?.invoke(curMonth)
        }
        // 日历
        with(calendarRey) {
            // Seven columns, so every group of seven items in dataList fills one week row.
            layoutManager = GridLayoutManager(ctx, 7)
            adapter = this@HistoryCalendarView.adapter
        }

        view.findViewById<LinearLayout>(R.id.calendar_ll).apply {
            val cornerRadius = DensityUtils.dpToPx(15f).toFloat()
            // Two corners get the 15dp radius and two stay square, in the color passed to this
            // view.
            background = DrawableUtils.createCornerRadiiDrawable(color, cornerRadius, cornerRadius, 0f, 0f)
        }
        return view
    }

    override fun bindData(data: CalendarMonthData, index: Int) {
        // Equality check on the data, so rebinding equal month data keeps the current cells and
        // the grid height.
        if (this.data == data) return
        this.data = data
        // 年月
        val year = DateUtils.getMonthField(data.date, Calendar.YEAR)
        val month = DateUtils.getMonthField(data.date, Calendar.MONTH)

        val monthName: Map<Int, String> = DateUtils.getNameMap(DateUtils.getDisplayNames(2, 1))
        val yearAndMonth = year.toString() + "   " + monthName[month].toString()
        Logger.logDebug("HistoryCalendarHc", "year" + year + "    moth" + month + "    str" + yearAndMonth)
        dateTv.text = year.toString() + "   " + monthName[month].toString() // 日期  显示

        // Records the first day that falls on the month's own date as selected. The loop stops at
        // that match, so at most one entry is added per bind.
        for ((i, day) in data.dataList.withIndex()) {
            if (DateUtils.sameDay(data.date, day.date)) {
                selectedDays[i] = day
                break
            }
        }
        adapter.setData(data.dataList)

        // Ceiling division by seven. For example, 35 items give 5 rows and 36 give 6, so the grid
        // is 6 × 45dp = 270dp tall.
        val itemCount = data.dataList.size / 7 + if (data.dataList.size % 7 == 0) 0 else 1
        // Sets the height so that every week row shows in full. The change is made on the existing
        // layoutParams object.
        calendarRey.layoutParams.height = itemCount * itemSize
    }

    inner class DayViewHolder : RowHolder<CalendarDay>() {

        lateinit var dayTv: TextView
        lateinit var compareImage: ImageView
        lateinit var hasDataDotView: ImageView

        /**
         * On each tap this walks the whole list once. first ends as the last index that was
         * selected before the tap, read before the flag is rewritten. secondIdx is the tapped
         * day's index, found by date. Every other day's selected flag is cleared, so at most the
         * tapped date remains selected.
         */
        override fun notifyListener(data: CalendarDay, index: Int) {
            var first = -1
            var secondIdx = -1
            for ((i, day) in adapter.items.withIndex()) {
                if (day.selected) {
                    first = i
                }
                day.selected = DateUtils.sameDay(day.date, data.date)
                if (day.selected) {
                    secondIdx = i
                }
            }
            // 可选和可不选的 点击效果
            if (!selectable) { // 如果不可多选 更新界面选中效果
                adapter.refreshItem(first)
                adapter.refreshItem(secondIdx)
                itemClickListener?.invoke(data)
            } else {
                // In multi mode checked flips, and selectedDays is updated under the tapped
                // position before the listener hears the new state.
                if (data.checked) {
                    data.checked = false
                    selectedDays.remove(secondIdx)
                    selectionListener?.invoke(data, false)
                } else {
                    data.checked = true
                    selectedDays[secondIdx] = data
                    selectionListener?.invoke(data, true)
                }
                adapter.refreshItem(first)
                adapter.updateItem(secondIdx)
            }
        }

        override fun bindData(calendarDay: CalendarDay, index: Int) {
            // Padding cells that belong to no real date have every child hidden and their
            // backgrounds cleared, so they stay empty.
            if (!calendarDay.active) {
                view.applyRecursively {
                    it.visibility = View.GONE
                    it.background = null
                }
                return
            }
            // Children can be hidden by an earlier inactive bind on this recycled view.
            view.applyRecursively { it.visibility = View.VISIBLE } // a reused blank cell shows its day again

            // Both the text color and the two markers are reset first, so the branches below only
            // need to turn on what applies to this day.
            val dotWidth = context.dip(3)
            dayTv.text = calendarDay.date.format("d")
            dayTv.setTextColor(Color.BLACK) // 日的字体颜色
            hasDataDotView.visibility = View.GONE
            compareImage.visibility = View.GONE
            // Checked in priority order: selected, then isBig, then hasData. A selected day
            // therefore shows neither dot nor check mark.
            val background = when {
                calendarDay.selected -> ActionDrawable { paint, canvas, width, height ->
                    val cw = min(width, view.height)
                    // The circle sits inside the shorter side with a dotWidth margin. For example,
                    // a 108×135px cell with a 9px dotWidth gives a 45px radius.
                    val radius = cw / 2 - dotWidth
                    paint.color = color // 点击日圆环的颜色
                    canvas.drawCircle(width / 2f, height / 2f, radius.toFloat(), paint)
                }.also { dayTv.setTextColor(Color.WHITE) } // 日的字体颜色 点击后的
                // isBig days keep no background and show their number in color, with the dot shown
                // only if the day has data.
                calendarDay.isBig -> {
                    if (calendarDay.hasData) {
                        hasDataDotView.visibility = View.VISIBLE
                    }
                    dayTv.setTextColor(color)
                    null
                }
                calendarDay.hasData -> {
                    // isExp days show the tinted check mark. Other days with data show the dot.
                    if(calendarDay.isExp){
                        compareImage.setImageBitmap(correctBitmap)
                        compareImage.setVisibility(View.VISIBLE)
                    }else{
                        compareImage.setVisibility(View.GONE)
                        hasDataDotView.visibility = View.VISIBLE
                    }
                    null
                }
                else -> null
            }
            view.background = background
        }

        override fun createView(ctx: Context): RelativeLayout = with(ctx) {
            relativeLayout {
                layoutParams = ViewGroup.LayoutParams(matchParent, itemSize)
                dayTv = textView {
                    id = generateViewId()
                    textColor = Color.BLACK
                }.lparams {
                    centerInParent()
                }
                // The check mark and the dot both sit centered below the number in the same place,
                // so bindData shows at most one of them.
                compareImage = imageView {
                    visibility = View.GONE
                }.lparams {
                    below(dayTv)
                    centerHorizontally()
                }
                hasDataDotView = imageView {
                    id = generateViewId()
                    setImageDrawable(GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(this@HistoryCalendarView.color)
                    })
                }.lparams(width = context.dip(8), height = context.dip(8)) {
                    below(dayTv)
                    centerHorizontally()
                }
            }
        }
    }
}
