/*
 * Feeds a RecyclerView from one mixed list, where the runtime class of each element picks its row:
 * a String becomes a header, an AlarmClockBean becomes a swipeable alarm row, and any other object
 * becomes the icon row. getItemViewType and onBindViewHolder read the same position, so the cast
 * made when binding matches the view type chosen earlier. The presenter and mode are passed
 * through to the alarm and icon holders.
 */
package app.bracelet.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.debug.log.Logger
import app.alarm.viewholder.AlarmViewHolder
import app.alarm.viewholder.HeaderViewHolder
import app.alarm.viewholder.IconViewHolder
import app.wrist.presenter.AlarmClockPresenter
import app.main.module.widget.slide.view.SlideItemListener
import app.main.module.widget.slide.view.SlideView
import com.torravel.foreign.wrist.bean.AlarmClockBean
import cz.umax.uscale.R
import java.util.ArrayList

/**
 * The list is kept by reference, so setData also changes the caller's own ArrayList.
 */
class AlarmAdapter(private val context: Context,
                                           private val list: ArrayList<Any>,
                                           private val mode: Int,
                                           private val presenter: AlarmClockPresenter,
                                         private val itemListener: SlideItemListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_TITLE = 0
        private const val TYPE_ALARM = 1
        private const val TYPE_ICON = 2

    }

    /**
     * Clears and refills the existing list instead of swapping it, logs its size and contents,
     * then redraws every row through notifyDataSetChanged.
     */
    fun setData(arrayList: ArrayList<Any>) {
        list.clear()
        list.addAll(arrayList)
        Logger.logError("alarmRefresh", arrayOf("" + list.size + "---" + list))
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_TITLE -> {

                val v = LayoutInflater.from(context).inflate(R.layout.item_bracelet_alarm_head, parent, false)
                return HeaderViewHolder(v)
            }

            TYPE_ALARM -> {
                val weChatView = LayoutInflater.from(context).inflate(R.layout.item_bracelet_alarm_body, parent, false)
                // Only the rly layout from the inflated body goes into the SlideView as its
                // content. The SlideView is given full width and wrapped height and becomes the
                // holder's item view.
                val rly = weChatView.findViewById(R.id.rly) as RelativeLayout

                val slideView = SlideView(context)
                val params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                slideView.setLayoutParams(params)
                slideView.setContentView(rly)
                slideView.setOnSlideListener(itemListener)
                slideView.setItemCanSlide(true)

                return AlarmViewHolder(context, slideView, presenter, mode)
            }

            else -> {
                val iconView = LayoutInflater.from(context).inflate(R.layout.item_bracelet_alarm_foot, parent, false)
                return IconViewHolder(iconView, presenter, mode)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val o = list.get(position)

        when {
            holder is HeaderViewHolder -> holder.bind(o as String)

            holder is AlarmViewHolder -> holder.bind(o as AlarmClockBean)

            holder is IconViewHolder -> holder.bindIcon()
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        val o = list.get(position)
        Logger.logError("getItemViewType", arrayOf(o.toString()))
        return when {
            o is String ->

                TYPE_TITLE
            // Anything that is neither a String nor an AlarmClockBean ends up here, and the else
            // branch of onCreateViewHolder builds the icon holder for it.
            o !is AlarmClockBean ->

                TYPE_ICON
            else ->

                TYPE_ALARM
        }
    }

}
