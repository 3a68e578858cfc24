package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import app.fitbit.auth.FitbitAuth
import app.systemconfig.SystemConfigHelper
import app.widget.toast.ToastUtil
import com.torravel.foreign.base.ui.activity.BaseFragment
import cz.umax.uscale.R

/**
 * The Fitbit link (settings row, FitConnectDialog): connecting opens Fitbit's authorisation page;
 * its redirect (ApiConfig.REDIRECT_URI, caught by this screen's intent filter) brings the code that
 * FitbitAuth exchanges for tokens. Disconnecting revokes them. The link's state is `fit_bit_switch`.
 */
class FitBitActivity : BaseFragment() {

    private lateinit var stateTv: TextView
    private lateinit var connectBtn: Button

    /** FitbitAuth's answers: 1 linked, -1 failed, 2 revoked, -2 revoke failed. */
    private val handler = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {
            1 -> SystemConfigHelper.put(SWITCH, true)
            2 -> SystemConfigHelper.put(SWITCH, false)
            else -> ToastUtil.show(this, R.string.fit_connect_failed)
        }
        showState()
        true
    }

    override fun getLayoutId(): Int = R.layout.fit_connect_activity

    override fun initViews() {
        getTitleBar()?.setTitle(getString(R.string.fitbit_title))
        stateTv = findViewById(R.id.fit_state_tv)
        connectBtn = findViewById(R.id.fit_connect_btn)
        FitbitAuth.initContext(applicationContext)
        connectBtn.setOnClickListener {
            if (SystemConfigHelper.getBoolean(SWITCH, false)) {
                FitbitAuth.revokeAuthorization(handler)
            } else {
                FitbitAuth.startAuthorize(this)
            }
        }
        showState()
        onRedirect(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        onRedirect(intent)
    }

    /** The authorisation page's redirect: its code is exchanged for tokens. */
    private fun onRedirect(intent: Intent?) {
        val code = intent?.data?.getQueryParameter("code") ?: return
        FitbitAuth.exchangeCode(code, handler)
    }

    private fun showState() {
        val on = SystemConfigHelper.getBoolean(SWITCH, false)
        stateTv.setText(if (on) R.string.fit_state_connected else R.string.fit_state_not_connected)
        connectBtn.setText(if (on) R.string.fit_disconnect else R.string.fit_connect)
    }

    companion object {
        private const val SWITCH = "fit_bit_switch"

        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, FitBitActivity::class.java)

        @JvmStatic
        fun newIntent(context: Context): Intent = getCallIntent(context)
    }
}
