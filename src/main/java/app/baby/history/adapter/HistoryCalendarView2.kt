/*
 * Draws one month as a seven-column grid of day cells under a year/month title, prev/next month
 * arrows and a row of weekday names. HistoryCalendarView2 builds the frame in createView, and
 * bindData fills the grid and sizes it from a CalendarMonthData. Each DayHolder draws a single
 * CalendarDay. In single-select mode a tap moves the selected flag and calls dayClickListener. In
 * multi-select mode a tap toggles the day's checked flag, updates selectedDays and calls
 * dayToggleListener. The arrows only shift curMonth and report it through monthChangedListener, so
 * the caller is expected to load and bind the new month's data.
 */
package app.baby.history.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.debug.log.Logger
import app.core.base.model.baby.calendar.CalendarDay
import app.core.base.model.baby.calendar.CalendarMonthData
import app.ui.adapter.ListSection
import app.ui.adapter.RowHolder
import app.ui.drawable2.ActionDrawable
import app.util.date.DateUtils
import app.util.format
import app.util.generateViewId
import app.util4.AppLanguage
import com.torravel.foreign.other.image.ImageUtils
import cz.umax.uscale.R
import java.util.Calendar
import java.util.Date
import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.recyclerview.v7.recyclerView
import ui.style.linearLayoutCreator

class HistoryCalendarView2(
    val color: Int,
    var curMonth: Date = DateUtils.getCurrentDate(),
    val multiSelect: Boolean = false
) : RowHolder<CalendarMonthData>() {
    lateinit var dateTv: TextView
    var monthChangedListener: ((Date) -> Unit)? = null
    var dayClickListener: ((CalendarDay) -> Unit)? = null
    var dayToggleListener: ((CalendarDay, Boolean) -> Unit)? = null

    lateinit var calendarRey: RecyclerView
    private var monthData: CalendarMonthData? = null
    /**
     * Checked days keyed by their index in the bound day list, not by date; bindData clears it and
     * DayHolder adds or removes entries as days are drawn or tapped.
     */
    val selectedDays = HashMap<Int, CalendarDay>()
    val adapter = ListSection<CalendarDay> { DayHolder() }

    /**
     * Height of one grid row in pixels; bindData multiplies it by the number of rows to size the
     * RecyclerView.
     */
    val cellHeight by lazy {
        context.dip(45)
    }

    /**
     * The check-mark image recolored to the theme color once, then shared by every day cell that
     * shows it.
     */
    val compareBitmap: Bitmap by lazy {
        ImageUtils.replaceColorPix(context, R.drawable.correct_image, color)
    }

    /**
     * Rebinding data that equals the current month is ignored, so selectedDays survives repeated
     * binds of the same month.
     */
    override fun bindData(data: CalendarMonthData, position: Int) {
        if (data == monthData) return
        monthData = data
        selectedDays.clear()
        val year = DateUtils.getDateField(data.date, Calendar.YEAR)
        val month = DateUtils.getDateField(data.date, Calendar.MONTH)
        val nameMap = DateUtils.toNameMap(DateUtils.getNameFormat(Calendar.MONTH, java.util.Calendar.SHORT))
        var str = "$year" + "   " + nameMap[month]
        Logger.logDebug(
            "HistoryCalendarHc",
            "year" + year + "    moth" + month + "    str" + str
        )
        dateTv.text = year.toString() + "   " + nameMap[month]
        // Pre-checks only the first day whose date falls on the same day as the month's own date;
        // its index becomes a key in selectedDays.
        for (i in (0 until data.dataList.size)) {
            val day = data.dataList[i]
            if (DateUtils.isSameDay(data.date, day.date)) {
                selectedDays[i] = day
                break
            }
        }
        adapter.items = data.dataList
        // Rounds the day count up to whole weeks, e.g. 35 days gives 5 rows and 36 gives 5 + 1 =
        // 6.
        val line = data.dataList.size / 7 + (if (data.dataList.size % 7 == 0) 0 else 1)
        // The height is set explicitly because the grid is laid out with wrapContent inside the
        // row; each row is cellHeight tall.
        calendarRey.layoutParams.height = cellHeight * line
    }

    override fun createView(context: Context): View = context.relativeLayout {
        backgroundColor = Color.WHITE
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, wrapContent)

        // Weekday labels are taken in the iteration order of the map that DateUtils returns.
        val weekList: ArrayList<String> = arrayListOf()
        val calendarNames = DateUtils.toNameMap(DateUtils.getNameFormat(Calendar.DAY_OF_WEEK, java.util.Calendar.SHORT))
        Logger.logDebug("HistoryCalendarHc", "大小: " + calendarNames.size)
        for (entry in calendarNames) {
            Logger.logDebug("HistoryCalendarHc", "  周:  " + entry.key)
            weekList.add(entry.value)
        }

        // The title text set here is overwritten by bindData with the year and short month name.
        dateTv = textView {
            id = generateViewId()
            text = "2016年10月"
            textSize = 16f
            gravity = Gravity.CENTER_VERTICAL
        }.lparams(wrapContent, dip(40)) {
            centerHorizontally()
        }
        imageView {
            id = generateViewId()
            scaleType = ImageView.ScaleType.CENTER
            // Under Arabic the two arrow images are swapped, while this button still moves one
            // month back.
            if (AppLanguage.isArabic())
                setImageBitmap(ImageUtils.replaceColorPix(context, R.drawable.history_next, color))
            else
                setImageBitmap(ImageUtils.replaceColorPix(context, R.drawable.history_prev, color))
            onClick {
                // Only curMonth changes here; the grid keeps showing the old month until new data
                // is bound.
                curMonth = DateUtils.getDifferMonth(curMonth, -1)
                monthChangedListener?.invoke(curMonth)
            }
        }.lparams(dip(40), dip(40)) {
            marginStart = dip(50)
        }
        imageView {
            id = generateViewId()
            scaleType = ImageView.ScaleType.CENTER
            if (AppLanguage.isArabic())
                setImageBitmap(ImageUtils.replaceColorPix(context, R.drawable.history_prev, color))
            else
                setImageBitmap(ImageUtils.replaceColorPix(context, R.drawable.history_next, color))
            onClick {
                curMonth = DateUtils.getDifferMonth(curMonth, 1)
                monthChangedListener?.invoke(curMonth)
            }
        }.lparams(dip(40), dip(40)) {
            alignParentEnd()

            marginEnd = dip(50)
        }

        // Each weekday label gets weight 1 inside this row, so the labels line up with the seven
        // grid columns below.
        val weekLayout = ankoView(linearLayoutCreator, 1) {
            id = generateViewId()
            for (i in (0..weekList.lastIndex)) {
                textView {
                    id = generateViewId()
                    text = weekList[i]
                    textSize = 14f
                    // The first and last labels use the theme color and the others use black.
                    if (i == 0 || i == weekList.lastIndex) {
                        textColor = color
                    } else {
                        textColor = Color.BLACK
                    }
                    gravity = Gravity.CENTER
                    setLines(1)
                }.lparams(width=0,height=matchParent) {
                    weight=1f
                }
            }
        }.lparams(matchParent, dip(30)) {
            below(dateTv)
        }

        calendarRey = recyclerView {
            id = generateViewId()
            layoutManager = GridLayoutManager(context, 7)
            adapter = this@HistoryCalendarView2.adapter
        }.lparams(matchParent, wrapContent) {
            below(weekLayout)
        }
    }

    /**
     * Inner class, so it can read the outer multiSelect, selectedDays, adapter, color and
     * compareBitmap.
     */
    inner class DayHolder : RowHolder<CalendarDay>() {
        lateinit var dayTv: TextView
        lateinit var compareImage: ImageView
        lateinit var hasDataDotView: ImageView


        override fun bindData(data: CalendarDay, position: Int) {
            // Inactive entries hide every child view and drop the background, leaving an empty
            // grid slot.
            if (!data.active) {
                view.applyRecursively {
                    it.visibility = GONE
                    it.background = null
                }
                return
            }
            // Views are recycled, so visibility, text color and the two indicators are reset
            // before the state of this day is applied.
            view.applyRecursively { it.visibility = VISIBLE } // a reused blank cell shows its day again

            val dotRadius = context.dip(3)
            dayTv.text = data.date.format("d")
            dayTv.textColor = Color.BLACK
            hasDataDotView.visibility = GONE
            compareImage.visibility = GONE

            // Precedence in multi-select mode is checked, then isBig, then hasData. In
            // single-select mode it is selected, then isBig, then hasData, where isExp swaps the
            // dot for the check image.
            val background: ActionDrawable? = when {
                multiSelect -> when {
                    // A day counts as checked when its own flag is set or its index is already in
                    // selectedDays; both are then synced to true.
                    data.checked || selectedDays.containsKey(position) -> {
                        data.checked = true
                        selectedDays[position] = data
                        // Filled circle centered in the cell with radius min(width, view height) /
                        // 2 minus 3dp. For example, a 100x90 px cell with 3dp = 6 px gives 45 - 6
                        // = 39 px.
                        ActionDrawable() { paint: Paint, canvas: Canvas, width: Int, height: Int ->
                            val diameter =
                                Math.min(width, view.height) / 2 - dotRadius
                            paint.color = color
                            canvas.drawCircle(
                                width / 2f,
                                height / 2f,
                                diameter.toFloat(),
                                paint
                            )
                        }.also {
                            dayTv.textColor = Color.WHITE
                        }
                    }
                    data.isBig -> {
                        data.checked = false
                        dayTv.textColor = color
                        null
                    }
                    // An unchecked day with data shows only the small dot, never the check image,
                    // in multi-select mode.
                    data.hasData -> {
                        data.checked = false
                        compareImage.visibility = GONE
                        hasDataDotView.visibility = VISIBLE
                        null
                    }
                    else -> null
                }
                data.selected -> ActionDrawable() { paint: Paint, canvas: Canvas, width: Int, height: Int ->
                    val diameter =
                        Math.min(width, view.height) / 2 - dotRadius
                    paint.color = color
                    canvas.drawCircle(width / 2f, height / 2f, diameter.toFloat(), paint)
                }.also {
                    dayTv.textColor = Color.WHITE
                }
                data.isBig -> {
                    if (data.hasData)
                        hasDataDotView.visibility = VISIBLE
                    dayTv.textColor = color
                    null
                }
                data.hasData -> {
                    if (data.isExp) {
                        compareImage.setImageBitmap(compareBitmap)
                        compareImage.visibility = VISIBLE
                    } else {
                        compareImage.visibility = GONE
                        hasDataDotView.visibility = VISIBLE
                    }
                    null
                }
                else -> null
            }

            with(view) {
                setBackground(background)
            }
        }

        /**
         * Walks every item. selectedPos ends as the last index that was selected before the tap,
         * and currentIndex as the last index whose date matches the tapped day. The selected flag
         * is rewritten on each item in both modes.
         */
        override fun notifyListener(data: CalendarDay, position: Int): Unit = with(data) {
            var selectedPos = -1
            var currentIndex = -1
            adapter.items.forEachIndexed { index, item ->
                if (item.selected) {
                    selectedPos = index
                }
                item.selected = DateUtils.isSameDay(item.date, date)
                if (item.selected) {
                    currentIndex = index
                }
            }
            if (!multiSelect) {
                // Redraws both the previous and the new selected cell so that only one circle is
                // shown.
                adapter.refreshItem(selectedPos)
                adapter.refreshItem(currentIndex)
                with(data) {
                    dayClickListener?.invoke(this)
                }
            } else {
                // Flips checked, keeps selectedDays keyed by currentIndex in step with it, reports
                // the new state, and redraws only that cell.
                if (checked) {
                    checked = false
                    selectedDays.remove(currentIndex)
                    dayToggleListener?.invoke(data, false)
                } else {
                    checked = true
                    selectedDays[currentIndex] = data
                    dayToggleListener?.invoke(data, true)
                }
                adapter.redrawItem(currentIndex)
            }
        }


        override fun createView(context: Context) = context.relativeLayout {
            // Each cell is cellHeight tall, matching the row height used to size the grid in
            // bindData.
            layoutParams = ViewGroup.LayoutParams(matchParent, cellHeight)

            dayTv = textView {
                id = generateViewId()
                textColor = Color.BLACK
            }.lparams {
                centerInParent()
            }

            // The check image and the data dot share the same spot below the day number; bindData
            // shows at most one of them.
            compareImage = imageView {
                visibility = GONE
            }.lparams {
                below(dayTv)
                centerHorizontally()
            }

            hasDataDotView = imageView {
                id = generateViewId()
                // An oval filled with the theme color, drawn at 8dp by 8dp to mark a day that has
                // data.
                val drawable = GradientDrawable()
                drawable.shape = GradientDrawable.OVAL
                drawable.setColor(color)
                setImageDrawable(drawable)
            }.lparams(dip(8), dip(8)) {
                below(dayTv)
                centerHorizontally()
            }
        }
    }
}
