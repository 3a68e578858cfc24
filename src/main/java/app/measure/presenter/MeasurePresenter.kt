package app.measure.presenter

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ble.base.util.BluetoothUtils
import app.health.sync.SHealthLink
import app.measure.device.MeasuredDataRepository
import app.measure.model.toMeasuredModel
import app.report.item2.ChartDataBuilder
import app.sync.MeasuredDataSync
import app.util.date.DateUtils
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.DefaultSubscriber
import app.systemconfig.SystemConfigHelper
import com.torravel.foreign.measure.bean.CompareResultData
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.measure.result.MeasureResult
import com.torravel.foreign.measure.result.UnKnownData
import com.torravel.foreign.user.model.UserManager
import cz.umax.uscale.R
import java.util.Date

/**
 * The measure tab's data: the user's latest measurement as a report, the unassigned measurements, the Bluetooth
 * state and its message bar, and the manual entries to store.
 */
class MeasurePresenter(view: MeasureView) : BasePresenter<MeasureView>(view) {

    private var messageLayout: View? = null
    /** The health services a weight typed in is sent on to. */
    private val health by lazy { SHealthLink(context as Activity) }
    private var registered = false

    private val context: Context
        get() = view.getHostContext()

    /** A weight typed in (AddDataActivity) is stored here, then synced; the tab reloads on the same broadcast. */
    private val manualInputReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val data = intent.getSerializableExtra("data") as? MeasuredDataModel ?: return
            // Another tab instance may have stored it already.
            if (MeasuredDataRepository.findByTimeStamp(data.userId, data.timeStamp) != null) return
            MeasuredDataRepository.getDao().insert(data.toEntity())
            MeasuredDataSync.triggerSync(context, data.userId)
            health.upload(data)
        }
    }

    /** The sync brought down the user's measurements (an assigned or Wi-Fi scale weighing): the tab reloads. */
    private val pulledReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = refreshMeasureData()
    }

    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> checkBleState(context)
                LocationManager.PROVIDERS_CHANGED_ACTION -> view.onGpsChanged()
            }
        }
    }

    fun initData() {
        if (!registered) {
            LocalBroadcastManager.getInstance(context).registerReceiver(manualInputReceiver,
                IntentFilter("action_ble_manual_input_measured_data"))
            LocalBroadcastManager.getInstance(context).registerReceiver(pulledReceiver, IntentFilter("action_pull_data"))
            context.registerReceiver(stateReceiver, IntentFilter().apply {
                addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
                addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
            })
            registered = true
        }
        refreshMeasureData()
    }

    override fun onStop() {
        if (registered) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(manualInputReceiver)
            LocalBroadcastManager.getInstance(context).unregisterReceiver(pulledReceiver)
            context.unregisterReceiver(stateReceiver)
            registered = false
            health.cancel()
        }
    }

    /** The user's latest measurement as the tab's report (none: the tab's empty state), then the unassigned ones. */
    fun refreshMeasureData() {
        val user = UserManager.getCachedUser() ?: return
        val latest = MeasuredDataRepository.findAllByUser(user.userId).firstOrNull()
        if (latest == null) {
            view.showCompare(null, CompareResultData())
        } else {
            val md = latest.toMeasuredModel()
            val info = DeviceInfoModel.fromScale(md.scaleName, md.internalModel)
            // Whether an earlier record stands to compare with (the one the tab's last-measure row shows); the menu's share entry reads it.
            val compare = CompareResultData()
            val vsTimestamp = SystemConfigHelper.getLong("key_measure_fragment_vs_timestamp", 0L, user.userId)
            val vs = MeasuredDataRepository.findVsData(user.userId, md.date, vsTimestamp)
            if (vs != null && md.hasBodyData()) {
                compare.hasLastMd = true
                compare.lastData = vs
                compare.lastDate = Date(vs.timeStamp)
            }
            view.showCompare(ChartDataBuilder(md, info, context), compare)
        }
        view.refreshUserTitle()
        loadUnknownData()
    }

    private fun loadUnknownData() {
        MeasuredDataRepository.fetchInvalidData().subscribe(object : DefaultSubscriber<MeasureResult?>() {
            override fun onNext(result: MeasureResult?) {
                val list = ArrayList<UnKnownData>()
                result?.measurements?.forEach {
                    list.add(UnKnownData((it.serverId ?: 0L).toString(), it.weight ?: 0f,
                        DateUtils.format(Date((it.timeStamp ?: 0L) * 1000), DateUtils.DEFAULT_FORMAT), it.stature.toFloat()))
                }
                view.showUnknownData(list.isNotEmpty(), list)
            }
        })
    }

    /** Tells the tab whether Bluetooth is on. */
    fun checkBleState(context: Context) {
        if (BluetoothUtils.isBluetoothEnabled(context)) view.onBluetoothEnabled() else view.onBluetoothClosed()
    }

    /** The message bar: shown with its button while Bluetooth is off, hidden otherwise. */
    fun refreshMessage(layout: View, textView: TextView, button: TextView, closeIv: ImageView, modeCallback: (Int) -> Unit) {
        messageLayout = layout
        if (!BluetoothUtils.isBluetoothEnabled(context)) {
            layout.visibility = View.VISIBLE
            textView.setText(R.string.measure_bluetooth_off)
            button.visibility = View.VISIBLE
            closeIv.visibility = View.GONE
            modeCallback(0)
        } else {
            layout.visibility = View.GONE
        }
    }

    fun hideMessage() {
        messageLayout?.visibility = View.GONE
    }

    /** The message bar's button switches Bluetooth on. */
    fun onMessageButtonClick() {
        BluetoothUtils.getAdapter(context).enable()
        hideMessage()
    }

    companion object {
        /** Sent when a weighing's report is shown on the tab. */
        const val measureFinishAction = "action_measure_finish"
    }
}
