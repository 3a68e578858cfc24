/*
 * Builds list rows from a mixed item list of calendar months, text, measurements and other models,
 * starting from an empty list. ViewTypeResolver turns each item's runtime type into a number, and
 * ViewFactorySelector turns that number back into a row holder, so the two mappings must stay in
 * step.
 */
package app.baby.history.adapter

import android.content.Context
import android.widget.FrameLayout
import app.core.base.model.baby.calendar.CalendarMonthData
import app.measure.view.MeasureOrdered
import app.model.BaseModel
import app.ui.adapter.BaseListAdapter
import app.ui.adapter.RowHolder
import org.jetbrains.anko.frameLayout

class BabyHistoryCalendarAdapter(
    context: Context,
    position: Int,
    babyHistoryCalendarHc: HistoryCalendarView
) : BaseListAdapter<Any, Any>(
    listOf<Any>(),
    ViewFactorySelector(babyHistoryCalendarHc,position),
    ViewTypeResolver
)
{

    private class ViewFactorySelector(
        private val calendarView: HistoryCalendarView,
        private val position: Int
        ) :Function1<Int, RowHolder<*>>{
        /**
         * Type 0 returns the same calendar view passed in, rather than a new holder. The other
         * holders get the adapter's constructor position. Any number outside 0–3, including -1,
         * gets the empty fallback holder.
         */
        override tailrec fun invoke(viewType: Int) = when(viewType){
            0 -> calendarView
            1 -> BabySubTitleHolder(position)
            2 -> BabyHistoryMeasureHolder(position)
            3 -> BabyEmptyHolder(position)
            else -> TitleItemHolder()
        }

        // Fallback holder for unknown view types: an empty frame that binds nothing
        private class TitleItemHolder : RowHolder<String>() {
            override fun bindData(data: String, position: Int) {

            }


            override fun createView(context: Context): FrameLayout {
                return with(context) {
                    frameLayout {

                    }
                }
            }
        }
    }
    private object ViewTypeResolver : Function2<Any, Int, Int> {
        /**
         * Branch order matters: CalendarMonthData, String and MeasureOrdered are tested before
         * BaseModel. If one of them is also a BaseModel, it still keeps its own type. Anything
         * unmatched yields -1.
         */
        override tailrec fun invoke(data: Any, position: Int) = when (data) {
            is CalendarMonthData -> 0
            is String -> 1
            is MeasureOrdered -> 2
            is BaseModel -> 3
            else -> -1
        }
    }


}
