package com.torravel.foreign.wrist.ui.activity

import android.content.Context
import android.content.Intent
import app.config.prefs.ConfigPreferences
import app.wrist.callback.IntListener
import app.wrist.presenter.HeartRateDetectionPresenter
import com.torravel.foreign.base.ui.activity.BaseFragment
import cz.umax.uscale.R

/** The heart-rate detection mode: automatic (0) or manual (1), kept in key_heart_rate_detection. */
class HeartRateTestActivity : BaseFragment(), IntListener {

    private val presenter by lazy { HeartRateDetectionPresenter(this) }

    override fun getLayoutId(): Int = R.layout.bracelet_switches_activity

    override fun initViews() {
        getTitleBar()?.setTitle(getString(R.string.wristbandSetHeartRateTest))
        presenter.onStart()
    }

    override fun onIntValue(value: Int) {
        SwitchRows.show(this, listOf(getString(R.string.heartRateTestAutomatic)), booleanArrayOf(value == 0)) { _, on ->
            ConfigPreferences.getCachedInstance().editWristBand().putInt("key_heart_rate_detection", if (on) 0 else 1).commit()
        }
    }

    override fun getHostContext(): Context = this

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, HeartRateTestActivity::class.java)
    }
}
