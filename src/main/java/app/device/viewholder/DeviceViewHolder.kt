/*
 * Binds one wrist-device summary row (heart rate, sleep, the bracelet itself, or another title) to
 * its views. The row type is chosen by comparing the title with localized string resources. The
 * bracelet row shows connection state and a battery gauge, while the other rows show a formatted
 * value and the time it was recorded. A tap sends the title and connection flag to
 * BraceletHomePresenter, unless a non-bracelet row has no content, in which case a toast is shown
 * instead.
 */
package app.device.viewholder

import org.jetbrains.anko.textColor
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.storage.TorraVelDeviceRepository
import app.util.date.DateUtils
import app.heartrate.chart.ChartHelper
import app.widget.toast.ToastUtil
import app.wrist.presenter.BraceletHomePresenter
import com.torravel.foreign.wrist.bean.WristInfoBean
import cz.umax.uscale.R
import java.util.Date

class DeviceViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The views are found once, when the holder is built, and reused on every bind.
     */
    private val logoIv: ImageView = itemView.findViewById<ImageView>(R.id.item_logo_iv)
    private val descTv: TextView = itemView.findViewById<TextView>(R.id.item_desc_tv)
    private val stateTv: TextView = itemView.findViewById<TextView>(R.id.item_state_tv)
    private val contentTv: TextView = itemView.findViewById<TextView>(R.id.item_content_tv)
    private val batteryLl: LinearLayout = itemView.findViewById<LinearLayout>(R.id.item_battery_ll)
    private val batteryTv: TextView = itemView.findViewById<TextView>(R.id.item_battery_tv)
    private val batteryIv: ImageView = itemView.findViewById<ImageView>(R.id.item_battery_iv)
    private val divider: View = itemView.findViewById<View>(R.id.item_divider)
    private val root: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.root) as RelativeLayout
    /**
     * The repository is asked only whether a wrist device is bound, which decides which
     * not-connected message to show.
     */
    private val deviceHelper = TorraVelDeviceRepository()

    fun bind(data: WristInfoBean, presenter: BraceletHomePresenter, isConnected: Boolean, themeColor: Int) {
        logoIv.setImageBitmap(data.logo)
        descTv.text = data.title
        contentTv.textColor = themeColor
        val noValueStr = context.getString(R.string.no_data_for_now)

        // Rows are matched by their localized titles, so the titles must equal these resources
        // exactly. A title matching neither heart rate nor sleep keeps whatever contentTv already
        // holds.
        if (data.title == context.resources.getString(R.string.heartRate)) {
            if (TextUtils.isEmpty(data.content)) {
                contentTv.text = noValueStr
            } else {
                contentTv.text = ChartHelper.buildUnitSpan(data.content, context.getString(R.string.heartRateUnit))
            }
        } else if (data.title == context.resources.getString(R.string.sleep)) {
            if (!TextUtils.isEmpty(data.content)) {
                // content must be an integer string. Index 0 of the result is shown with the hour
                // unit, and index 1 is appended with the minute unit.
                val sleepDur = DateUtils.splitDuration(data.content.toInt())
                contentTv.text = ChartHelper.buildUnitSpan(sleepDur[0].toString(), context.getString(R.string.hour_small))
                contentTv.append(ChartHelper.buildUnitSpan(sleepDur[1].toString(), context.getString(R.string.minute)))
            } else {
                contentTv.text = noValueStr

            }
        }

        // The bracelet row hides contentTv and uses batteryLl together with stateTv instead.
        if (context.resources.getString(R.string.wisdom_bracelet) == data.title) {
            batteryLl.visibility = View.VISIBLE
            contentTv.visibility = View.GONE
            if (!isConnected) {
                batteryTv.visibility = View.GONE
                batteryIv.visibility = View.GONE
                if (deviceHelper.wristDevice == null) {
                    stateTv.text = context.resources.getText(R.string.noBindDevice)
                } else {
                    stateTv.text = context.resources.getText(R.string.unconnectedDevice)
                }
            } else {
                stateTv.text = context.resources.getText(R.string.measurefragment_connected)
                batteryTv.visibility = View.VISIBLE
                batteryIv.visibility = View.VISIBLE
                val howPower = data.power
                batteryTv.text = "$howPower%"
                // Ranges are inclusive. For example, power 60 falls in 51..75 and shows the
                // standard icon, while any value outside 26..100, including one below zero or
                // above 100, gets the low icon.
                val img = if (howPower in 76..100)
                    context.resources.getDrawable(R.drawable.battery_full_grey)
                else if (howPower in 51..75)
                    context.resources.getDrawable(R.drawable.battery_standard_grey)
                else if (howPower in 26..50)
                    context.resources.getDrawable(R.drawable.battery_center_grey)
                else
                    context.resources.getDrawable(R.drawable.battery_low_grey)

                batteryIv.background = img
            }
        } else {
            batteryLl.visibility = View.GONE
            contentTv.visibility = View.VISIBLE
            // A zero time means no record, so the state text is cleared.
            if (data.time == 0L) {
                stateTv.text = ""
            } else {
                if (data.time.toString().length < 13) {
                    // a value shorter than 13 digits is in seconds, convert to milliseconds
                    data.time = data.time * 1000
                }
                stateTv.text = DateUtils.formatDate(Date(data.time))
            }

        }

        // The row marked isLast hides its divider but keeps its space, because INVISIBLE still
        // takes part in layout.
        if (data.isLast) {
            divider.visibility = View.INVISIBLE
        } else {
            divider.visibility = View.VISIBLE
        }

        root.setOnClickListener {
            if (context.resources.getString(R.string.wisdom_bracelet) != data.title) {
                if (TextUtils.isEmpty(data.content)) {
                    ToastUtil.show(context, noValueStr)
                } else {
                    presenter.onItemClick(data.title, isConnected)
                }
            } else {
                presenter.onItemClick(data.title, isConnected)
            }
        }
    }

}
