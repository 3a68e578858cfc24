package app.measure.popup

import android.content.Context
import android.content.Intent
import app.report.item2.ChartDataBuilder
import com.torravel.foreign.measure.bean.CompareResultData
import com.torravel.foreign.measure.view.activity.AddDataActivity
import com.torravel.foreign.measure.view.view.BindDeviceActivity
import com.torravel.foreign.measure.view.view.MyDeviceActivity
import com.torravel.foreign.titlebar.TitleBar
import cz.umax.uscale.R
import uikit.popup.GuidePopup

/** The measure tab's "+" menu: enter a weight by hand, the devices, binding a device. */
object ComparePopupFactory {
    fun create(context: Context, titleBar: TitleBar, data: CompareResultData, report: ChartDataBuilder?, color: Int): GuidePopup {
        val entries = listOf<Pair<String, () -> Unit>>(
            context.getString(R.string.manual_input) to { context.startActivity(AddDataActivity.getCallIntent(context)) },
            context.getString(R.string.my_devices) to { context.startActivity(MyDeviceActivity.getCallIntent(context)) },
            context.getString(R.string.add_device) to { context.startActivity(BindDeviceActivity.getCallIntent(context)) })
        return GuidePopup(context, entries, color)
    }
}
