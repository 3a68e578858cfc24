/*
 * Links or unlinks Google Fit and keeps the state in the google_fit_switch setting. When the
 * switch is off, a click checks Play services and starts the sign-in through GoogleFitManager.
 * Every activity result is handed back to GoogleFitManager. This screen hears the outcome as a
 * local broadcast with the success or failure action, stores it in the switch and redraws the
 * state text and button.
 */
package com.torravel.foreign.system.view.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.Button
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.googlefit.GoogleFitManager
import app.systemconfig.SystemConfigHelper
import app.widget.toast.ToastUtil
import com.torravel.foreign.base.ui.activity.BaseFragment
import cz.umax.uscale.R

/**
 * The Google Fit link (settings row, FitConnectDialog): connecting signs in through
 * GoogleFitManager, whose `google_fit_success|failure` broadcasts set `google_fit_switch`.
 */
class GoogleFitActivity : BaseFragment() {

    private lateinit var stateTv: TextView
    private lateinit var connectBtn: Button

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any action other than the success one counts as a failure. The filter only lets
            // these two actions through.
            val success = intent.action == SUCCESS
            SystemConfigHelper.put(SWITCH, success)
            if (!success) ToastUtil.show(this@GoogleFitActivity, R.string.googlefit_connect_fail)
            showState()
        }
    }

    override fun getLayoutId(): Int = R.layout.fit_connect_activity

    override fun initViews() {
        getTitleBar()?.setTitle(getString(R.string.google_fit_title))
        stateTv = findViewById(R.id.fit_state_tv)
        connectBtn = findViewById(R.id.fit_connect_btn)
        // The receiver is registered in initViews and removed in onDestroy, so outcomes are only
        // heard while this screen exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
            IntentFilter(SUCCESS).apply { addAction(FAILURE) })
        connectBtn.setOnClickListener {
            if (SystemConfigHelper.getBoolean(SWITCH, false)) {
                // Turning the link off only clears the local switch; no call goes to Google Fit.
                SystemConfigHelper.put(SWITCH, false)
                showState()
            } else if (GoogleFitManager.checkPlayServices(this, true)) {
                GoogleFitManager.requestSignIn(this)
            }
        }
        showState()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is passed on with its request code, whatever that code is.
        GoogleFitManager.handleSignInResult(this, requestCode, data)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        super.onDestroy()
    }

    private fun showState() {
        val on = SystemConfigHelper.getBoolean(SWITCH, false)
        stateTv.setText(if (on) R.string.fit_state_connected else R.string.fit_state_not_connected)
        connectBtn.setText(if (on) R.string.fit_disconnect else R.string.fit_connect)
    }

    companion object {
        private const val SWITCH = "google_fit_switch"
        private const val SUCCESS = "google_fit_success"
        private const val FAILURE = "google_fit_failure"

        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, GoogleFitActivity::class.java)

        @JvmStatic
        fun newIntent(context: Context): Intent = getCallIntent(context)
    }
}
