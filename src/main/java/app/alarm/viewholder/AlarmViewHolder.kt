/*
 * Binds one alarm entry to a list row: it shows the time, the label with the date text and the
 * on/off switch, and forwards switch changes and row taps to the shared AlarmClockPresenter. Views
 * are looked up and listeners replaced on every bind call, so each closure refers to the alarm
 * most recently bound to this holder.
 */
package app.alarm.viewholder

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.wrist.presenter.AlarmClockPresenter
import com.torravel.foreign.other.widget.switchbutton.SwitchButton
import com.torravel.foreign.wrist.bean.AlarmClockBean
import cz.umax.uscale.R

class AlarmViewHolder(
    private val context: Context,
    itemView: View,
    val presenter: AlarmClockPresenter,
    private val themeColor: Int
) : RecyclerView.ViewHolder(itemView) {

    lateinit var timeTv: TextView
    lateinit var showDateTv: TextView
    lateinit var switchBtn: SwitchButton

    fun bind(data: AlarmClockBean) {
        val rly = itemView.findViewById<RelativeLayout>(R.id.rly)

        timeTv = itemView.findViewById<TextView>(R.id.timeTv)
        showDateTv = itemView.findViewById<TextView>(R.id.showDateTv)
        switchBtn = itemView.findViewById<SwitchButton>(R.id.switchBtn)

        timeTv.text = data.timeText
        showDateTv.text = data.label + " " + data.getDateText(context)

        switchBtn.setChecked(data.enabled)
        switchBtn.setThemeColor(themeColor)

        // Only the Boolean overload does anything; it passes the new state together with this
        // row's alarm to presenter.showAlarm. The index overload is left empty.
        switchBtn.setChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(index: Int, isChecked: Boolean) {}

            override fun onCheckedChanged(`object`: Boolean) {
                presenter.showAlarm(data, `object`)
            }
        })

        // The row is tagged with the alarm id, so code holding only the view can tell which alarm
        // it shows.
        itemView.tag = data.id

        itemView.setOnClickListener {
            presenter.showAlarmDetail(data)
        }

    }

}
