package com.torravel.foreign.main.view.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.TabHost
import android.widget.TextView
import app.measure.fragment.SecondMeasureFragment2
import app.chart.fragment.TrendFragment
import app.mine.view.MineFragment
import app.presenter.MainPresenter
import app.ui.statistical.WristbandTabFragment
import app.product.fragment.MallFragment
import app.sync.fit.DeviceStateCallback
import app.systemconfig.SystemConfigHelper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.torravel.foreign.other.widget.dialog.FitConnectDialog
import com.torravel.foreign.base.MvpFragment
import com.torravel.foreign.base.config.FeatureFlags
import com.torravel.foreign.base.ui.activity.TabActivity
import cz.umax.uscale.R

/**
 * The main screen: a tab host whose tabs are shown in R.id.fragmentContainer (TabActivity).
 * Tab indices: 0 measure, 1 charts, 2 wristband, 3 mall, 4 mine.
 *
 * Joined: the measure tab (SecondMeasureFragment2: the latest report, the scale's weighing), the charts
 * (TrendFragment, the weight and girth charts of the cached user), the wristband (WristbandTabFragment), the
 * mall (MallFragment: the H5 mall page MallHome.html with its JS bridge) and mine (MineFragment: the family,
 * messages, settings).
 * On opening, MainPresenter runs the startup work against the server (users, devices, scale users
 * and keys, girths, growth upload, notices, adverts, the bound wristband).
 */
class MainActivity : TabActivity(), DeviceStateCallback {

    /** The tab bar; its tabs carry their tab index as tag. */
    lateinit var mainTabHost: TabHost
        private set

    /** Whether the screen was opened right after a sign-in or registration (key_is_login). */
    var isLogin = false
        private set

    private val tabFragments = arrayOfNulls<MvpFragment<*, *>>(TAB_COUNT)
    private val tabDots = arrayOfNulls<View>(TAB_COUNT)
    private var wristConnected = false
    private val mainPresenter = MainPresenter()

    override fun getLayoutId(): Int = R.layout.main_activity

    override fun initViews() {
        isLogin = intent.getBooleanExtra(KEY_IS_LOGIN, false)
        tabFragments[TAB_MEASURE] = SecondMeasureFragment2()
        tabFragments[TAB_CHARTS] = TrendFragment()
        tabFragments[TAB_MALL] = MallFragment()
        if (FeatureFlags.isWristEnabled()) tabFragments[TAB_WRISTBAND] = WristbandTabFragment()
        tabFragments[TAB_MINE] = MineFragment()
        setTabs(tabFragments)

        mainTabHost = findViewById(R.id.mainTabHost)
        mainTabHost.setup()
        for (index in tabFragments.indices) {
            if (tabFragments[index] != null) addTab(index)
        }
        mainTabHost.setOnTabChangedListener { tag -> onTabChange(tag.toInt()) }

        val first = intent.getIntExtra(KEY_TAB_INDEX, FeatureFlags.getDefaultTabIndex())
        val start = if (tabFragments.getOrNull(first) != null) first else tabFragments.indexOfFirst { it != null }
        // Selecting the tab that is selected already tells no listener, so that tab is shown here.
        if (mainTabHost.currentTabTag == start.toString()) {
            onTabChange(start)
        } else {
            mainTabHost.setCurrentTabByTag(start.toString())
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(fitbitReceiver, IntentFilter("DEAL_FITBIT_ACTION"))
        mainPresenter.setView(this)
        mainPresenter.start()
        mainPresenter.syncDevicesOnStart()
        mainPresenter.syncScaleUsers()
        mainPresenter.uploadModifiedUsers()
        mainPresenter.uploadEncryptionKeys()
        mainPresenter.refreshScaleData()
        mainPresenter.checkNewNotices()
        mainPresenter.checkDeviceUpdate()
        mainPresenter.showUpdateDialog()
    }

    /**
     * The Fitbit link has no tokens left (FitbitAuth's DEAL_FITBIT_ACTION): its switch goes off and
     * FitConnectDialog offers to connect again.
     */
    private val fitbitReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!intent.getBooleanExtra("DEAL_FITBIT_SWITCH", true)) {
                SystemConfigHelper.put("fit_bit_switch", false)
                FitConnectDialog(this@MainActivity, getThemeColor(), this@MainActivity, true).show()
            }
        }
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(fitbitReceiver)
        mainPresenter.unregisterReceivers()
        super.onDestroy()
    }

    private fun addTab(index: Int) {
        val indicator = LayoutInflater.from(this).inflate(R.layout.main_tab_item, mainTabHost.tabWidget, false)
        indicator.findViewById<TextView>(R.id.main_tab_label).setText(TAB_LABELS[index])
        tabDots[index] = indicator.findViewById(R.id.main_tab_dot)
        mainTabHost.addTab(mainTabHost.newTabSpec(index.toString())
            .setIndicator(indicator)
            .setContent { View(this) })
    }

    /** Shows tab [index] (0 measure, 1 charts, 2 wristband, 3 mall, 4 mine) when it is joined. */
    fun selectTab(index: Int) {
        if (tabFragments.getOrNull(index) != null) {
            mainTabHost.setCurrentTabByTag(index.toString())
        }
    }

    /** Whether the bound wristband is connected now. */
    fun isWristReady(): Boolean = wristConnected

    fun setWristConnected(connected: Boolean) {
        wristConnected = connected
    }

    /** Shows or hides the red dot of the mine tab (new notices or messages). */
    override fun setBusy(busy: Boolean) {
        tabDots[TAB_MINE]?.visibility = if (busy) View.VISIBLE else View.GONE
    }

    companion object {
        /** Extra: whether the screen opens right after a sign-in or registration. */
        const val KEY_IS_LOGIN = "key_is_login"
        /** Extra: the tab to show first. */
        const val KEY_TAB_INDEX = "key_tab_index"

        const val TAB_MEASURE = 0
        const val TAB_CHARTS = 1
        const val TAB_WRISTBAND = 2
        const val TAB_MALL = 3
        const val TAB_MINE = 4
        private const val TAB_COUNT = 5
        private val TAB_LABELS = intArrayOf(R.string.main_tab_measure, R.string.main_tab_charts,
            R.string.main_tab_wristband, R.string.main_tab_mall, R.string.main_tab_mine)

        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, MainActivity::class.java)

        /** After a registration: [isLogin] is kept as key_is_login. */
        @JvmStatic
        fun newIntent(context: Context, isLogin: Boolean): Intent =
            newIntent(context).putExtra(KEY_IS_LOGIN, isLogin)

        /** Opens the main screen on tab [tabIndex]. */
        @JvmStatic
        fun newIntent(context: Context, tabIndex: Int): Intent =
            newIntent(context).putExtra(KEY_TAB_INDEX, tabIndex)
    }
}
