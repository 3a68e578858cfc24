/*
 * Shows the wristband tab: a title bar, a list filled by BraceletHomePresenter, and a
 * pull-to-refresh that asks the band to sync. Local broadcasts and three band receivers feed one
 * Handler, and both paths end in connectionReceiver, which reloads the list through the presenter.
 * The presenter answers in onObjectData, which hands the items to the adapter. A 20-second
 * refreshTask stops the spinner if no broadcast arrives. Receivers are registered in onViewCreated
 * and unregistered in onDestroy.
 */
package app.ui.statistical

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ble.base.util.BluetoothUtils
import app.bracelet.ui.adapter.BraceletListAdapter
import app.debug.log.Logger
import app.permission.PermissionUtils.rxGranted
import app.permission.PermissionUtils.rxPermissions
import app.settings.common.ThemeColors
import app.statusbar.StatusBarUtil
import app.widget.toast.ToastUtil
import app.ui.common.ActivityHandlerHolder
import app.wrist.ble.getWristBleState
import app.wrist.ble.setWristState
import app.wrist.callback.ObjectListener
import app.wrist.presenter.BraceletHomePresenter
import com.torravel.foreign.base.MvpFragment
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.model.UserModel
import com.torravel.foreign.wrist.receiver.WristCmdStateReceiver
import com.torravel.foreign.wrist.receiver.WristBleStateReceiver
import com.torravel.foreign.wrist.receiver.WristDataReceiver
import com.torravel.foreign.wrist.receiver.WristDataStateReceiver
import com.torravel.foreign.wrist.service.WristDataSync
import sdk.device.wrist.command.DataParser
import cz.umax.uscale.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class WristbandTabFragment : MvpFragment<BraceletHomePresenter, ObjectListener>(), ObjectListener {

    private lateinit var rv: RecyclerView
    private lateinit var titleBar: TitleBar
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private var isConnected = false
    /**
     * Set in onAttach by a cast, so this fragment may only be attached to MainActivity; any other
     * host throws ClassCastException.
     */
    private lateinit var mainAct: MainActivity

    companion object

    /**
     * Starts with an empty list and is first read in onViewCreated; its rows come only from
     * updateList in onObjectData.
     */
    private val adapter: BraceletListAdapter by lazy { BraceletListAdapter(context, ArrayList(), getPresenter()) }

    private val userModel: UserModel? by lazy { UserManager.getMasterUser() }

    /**
     * Each call builds a presenter with this fragment as its ObjectListener, so every loadHomeList
     * result comes back through onObjectData.
     */
    override fun getPresenter(): BraceletHomePresenter {
        return BraceletHomePresenter((this))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mainAct = context as MainActivity
        mainAct.isWristReady()
    }

    /**
     * 接收刷新与主题色广播：更新连接状态并重新加载列表
     *
     */
    private val connectionReceiver = object : BroadcastReceiver() {
        // Also called directly by handler with hand-built intents. The connection flag changes
        // only when key_is_connect is present, but the list is reloaded on every call.
        override fun onReceive(context: Context?, intent: Intent?) {
            // 处理蓝牙连接状态变化
            if (intent != null && intent.hasExtra("key_is_connect")) {
                this@WristbandTabFragment.isConnected = intent.getBooleanExtra("key_is_connect", false)
                mainAct.setWristConnected(intent.getBooleanExtra("key_is_connect", false))
            }
            getPresenter().loadHomeList(userModel?.id,getAppCode())

            // Cancelling the posted timeout here keeps a stale refreshTask from running after this
            // refresh has already finished.
            if (swipeRefresh.isRefreshing) {
                swipeRefresh.setRefreshing(false)
                handler.removeCallbacks(refreshTask)// 取消刷新超时计时
            }
        }
    }
    /**
     * Lazy so one Runnable instance is both posted and removed; removeCallbacks matches by
     * instance, so a fresh object each time could not be cancelled.
     */
    private val refreshTask:Runnable by lazy {
        object :Runnable{
            override fun run() {
                if (swipeRefresh.isRefreshing){
                    swipeRefresh.setRefreshing(false)
                }
            }
        }
    }

    override fun createView(context: Context, inflater: LayoutInflater): View {
        val view: View = inflater.inflate(R.layout.fragment_tab_bracelet, null)
        rv = view.findViewById(R.id.recycleView)
        titleBar = view.findViewById(R.id.titleBar)
        swipeRefresh = view.findViewById(R.id.swipe_refresh)
        return view
    }
    private val wristReceiver by lazy { WristCmdStateReceiver() }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // One filter covers both actions, so a theme-colour change reloads the list the same way a
        // refresh does.
        val filter = IntentFilter("broadcast_refresh").apply {
            this.addAction("action_themecolor")
        }
        LocalBroadcastManager.getInstance(context!!).registerReceiver(connectionReceiver, filter)// 添加广播接收器
        wristReceiver.listener = (object : WristCmdStateReceiver.CmdStateListener {
            override fun onCommandSucceeded(command: Int, intent: Intent) {
                // 可选：处理成功（如有需要）
            }

            override fun onCommandFailed(command: Int) {
                // A failed 1006 command clears ActivityHandlerHolder.isActive, the flag onRefresh
                // checks, so the next pull can send 1006 again.
                if (command == 1006) {
                    ActivityHandlerHolder.isActive = false
                }
            }
        })
        // Each of these registrations is paired with an unregister in onDestroy.
        LocalBroadcastManager.getInstance(context!!).registerReceiver(wristReceiver, IntentFilter("action_cmd_state"))
        LocalBroadcastManager.getInstance(context!!).registerReceiver(dataReceiver, IntentFilter(DataParser.ACTION_DECODE_DATA))
        LocalBroadcastManager.getInstance(context!!).registerReceiver(bleStateReceiver, IntentFilter("action_ble_state"))
        LocalBroadcastManager.getInstance(context!!).registerReceiver(dataStateReceiver, IntentFilter("action_wrist_state"))
        // Sync request with 0 when the view is created; handler sends 1 after the band's days are
        // saved.
        WristDataSync.onSyncRequest(context, 0)

        // 主动获取连接状态: a band that connected before the tab opened is asked for its info again,
        // whose answer (saved, with its battery) shows it connected here
        if (context.getWristBleState() == 1) context.setWristState(1012)

        titleBar.setTitle(getString(R.string.TabBar_wristband))
        titleBar.titleTv.textColor = Color.WHITE
        // getAppCode() is used as a colour here and for the spinner scheme, and is repeated in
        // onObjectData so the bar follows a later theme change.
        titleBar.backgroundColor = getAppCode()
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rv.adapter = adapter
        getPresenter().loadHomeList(userModel?.id,getAppCode())
        swipeRefresh.apply {
            this.setColorSchemeColors(getAppCode())
            //请求下拉数据
            this.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // With Bluetooth off, the spinner stops at once and the method returns before
                    // the timeout is posted, so nothing is left pending.
                    if (!BluetoothUtils.isBluetoothEnabled(context)) { //蓝牙未开启
                        if (swipeRefresh.isRefreshing)
                            swipeRefresh.setRefreshing(false) // 立即停止刷新
                        ToastUtil.show(context,R.string.BLEPoweredOff)
                        return
                    }
                    //启动手动同步
                    if (mainAct.isWristReady()  ) {
                        if (!ActivityHandlerHolder.isActive) {
                            context.setWristState(1006)
                        } else {
                            Logger.logDebug(this@WristbandTabFragment.javaClass.simpleName, "正在同步数据")
                        }
                    }
                    // Reached whenever Bluetooth is on. Example: pull at 0 s and a
                    // broadcast_refresh at 5 s, and connectionReceiver cancels this post. With no
                    // broadcast, refreshTask stops the spinner at 20 s.
                    handler.postDelayed(refreshTask, 20000) // 20秒超时
                }
            })
        }
        // Asks for both location permissions if either is missing; the result is subscribed to but
        // not handled.
        if (!rxGranted(Manifest.permission.ACCESS_COARSE_LOCATION) || !rxGranted(Manifest.permission.ACCESS_FINE_LOCATION))
            rxPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).subscribe()
    }

    /** The band's receivers report here: 101 days saved (shown, then uploaded), 0 link lost. */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 101 passes an empty intent, so the connection flag stays as it was, then requests
            // sync 1. 0 passes false, which clears isConnected and MainActivity's flag before the
            // reload.
            when (msg.what) {
                101 -> {
                    connectionReceiver.onReceive(context, Intent())
                    WristDataSync.onSyncRequest(context, 1)
                }
                0 -> connectionReceiver.onReceive(context, Intent().putExtra("key_is_connect", false))
            }
        }
    }
        private set
    /**
     * All three receivers share handler. Being lazy, each is first built when onViewCreated
     * registers it.
     */
    private val dataReceiver by lazy { WristDataReceiver(handler) }
    private val bleStateReceiver by lazy { WristBleStateReceiver(handler) }
    private val dataStateReceiver by lazy { WristDataStateReceiver(handler) }
    /**
     * Presenter callback: the adapter gets the items together with the current band readiness and
     * colour, so rows can reflect the link state.
     */
    override fun onObjectData(list: ArrayList<Any>) {
        adapter.updateList(list,mainAct.isWristReady(),getAppCode())
        titleBar.backgroundColor = getAppCode()
    }

    /**
     * Reloads the list and restyles the status bar. reset() comes first so earlier settings are
     * cleared, and init() comes last so the builder's settings are applied.
     */
    override fun startPresenter() {
        super.startPresenter()
        getPresenter().loadHomeList(userModel?.id,getAppCode())
        // 设置状态栏
        val b = StatusBarUtil.with(this)
        with(b){
            reset()
            statusBarColor(ThemeColors.getThemeColor(context))
            navigationBarEnabled(false)
            statusBarDarkFont(true)
            transparentStatusBar(true)
            init() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the five registrations in onViewCreated; context!! requires the fragment to
        // still be attached here.
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(connectionReceiver)
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(wristReceiver)
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(dataReceiver)
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(bleStateReceiver)
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(dataStateReceiver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
