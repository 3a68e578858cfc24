/*
 * Shows whether the Samsung Health link is on and lets the user turn it on or off. The stored
 * SWITCH flag alone decides what is shown: initViews and every change redraw from it through
 * showState. Turning on builds a new SHealthConnector, and its result listener stores the boolean
 * it reports. Turning off clears the flag and cancels the held connector at once. onDestroy
 * cancels whatever connector is still held.
 */
package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import app.health.sync.SHealthConnector
import app.systemconfig.SystemConfigHelper
import com.samsung.android.sdk.healthdata.HealthPermissionManager
import com.torravel.foreign.base.ui.activity.BaseFragment
import cz.umax.uscale.R

/**
 * The Samsung Health link (settings row): connecting runs SHealthConnector with the weight
 * permission; its result sets `sHealth_switch`.
 */
class SHealthActivity : BaseFragment() {

    private lateinit var stateTv: TextView
    private lateinit var connectBtn: Button
    private var connector: SHealthConnector? = null

    override fun getLayoutId(): Int = R.layout.fit_connect_activity

    override fun initViews() {
        getTitleBar()?.setTitle(getString(R.string.shealth_title))
        stateTv = findViewById(R.id.fit_state_tv)
        connectBtn = findViewById(R.id.fit_connect_btn)
        connectBtn.setOnClickListener {
            // The click checks the flag, not the connector. While an attempt is still pending the
            // flag is false, so a second tap runs connect again and cancels the first attempt.
            if (SystemConfigHelper.getBoolean(SWITCH, false)) {
                SystemConfigHelper.put(SWITCH, false)
                connector?.cancel()
                showState()
            } else {
                connect()
            }
        }
        showState()
    }

    private fun connect() {
        // The reference is overwritten two lines below, so this is the last point at which the
        // earlier connector can still be cancelled.
        connector?.cancel()
        val c = SHealthConnector(this)
        connector = c
        c.setPermissions(PERMISSIONS)
        // The result is written as it comes, so a failed or refused attempt leaves the switch off.
        c.setResultListener { ok ->
            SystemConfigHelper.put(SWITCH, ok)
            showState()
        }
    }

    override fun onDestroy() {
        connector?.cancel()
        super.onDestroy()
    }

    private fun showState() {
        val on = SystemConfigHelper.getBoolean(SWITCH, false)
        stateTv.setText(if (on) R.string.fit_state_connected else R.string.fit_state_not_connected)
        connectBtn.setText(if (on) R.string.fit_disconnect else R.string.fit_connect)
    }

    companion object {
        private const val SWITCH = "sHealth_switch"

        /** Writing weights (with their body fat and height) to Samsung Health. */
        @JvmField
        val PERMISSIONS: Set<HealthPermissionManager.PermissionKey> = setOf(
            HealthPermissionManager.PermissionKey("com.samsung.health.weight", HealthPermissionManager.PermissionType.WRITE))

        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, SHealthActivity::class.java)
    }
}
