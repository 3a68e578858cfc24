/*
 * The presenter reads the current mode and hands it to onIntValue, which builds the single switch;
 * checked means automatic. Turning the switch on stores 0 and turning it off stores 1, then the
 * same mode goes to the band.
 */
package com.torravel.foreign.wrist.ui.activity

import android.content.Context
import android.content.Intent
import app.config.prefs.ConfigPreferences
import app.wrist.ble.setWristState
import app.wrist.callback.IntListener
import app.wrist.presenter.HeartRateDetectionPresenter
import com.dravanex.wrist.model.WristHeartModel
import com.torravel.foreign.base.ui.activity.BaseFragment
import cz.umax.uscale.R

/** The heart-rate detection mode: automatic (0) or manual (1), kept in key_heart_rate_detection and sent to the band (2018). */
class HeartRateTestActivity : BaseFragment(), IntListener {

    private val presenter by lazy { HeartRateDetectionPresenter(this) }

    override fun getLayoutId(): Int = R.layout.bracelet_switches_activity

    override fun initViews() {
        getTitleBar()?.setTitle(getString(R.string.wristbandSetHeartRateTest))
        // The switch row is not built here; it appears only once the presenter calls onIntValue.
        presenter.onStart()
    }

    override fun onIntValue(value: Int) {
        // Any value other than 0 shows the switch off, for example 1 (manual) or an unexpected 2.
        SwitchRows.show(this, listOf(getString(R.string.heartRateTestAutomatic)), booleanArrayOf(value == 0)) { _, on ->
            val mode = if (on) 0 else 1
            ConfigPreferences.getCachedInstance().editWristBand().putInt("key_heart_rate_detection", mode).commit()
            setWristState(2018, WristHeartModel(mode))
        }
    }

    override fun getHostContext(): Context = this

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, HeartRateTestActivity::class.java)
    }
}
