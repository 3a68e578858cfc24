/*
 * Shows the Wi-Fi scale's alias, or its scale name when there is none, and asks
 * NativeWifiScalePresenter to load the scale's users. On success, the rows are read from
 * UserListService's local users at the moment of the callback, not from the callback itself. A
 * failure only sets the network-bad text and leaves any rows already shown.
 */
package com.torravel.foreign.measure.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import app.network.service.UserListService
import app.scale.presenter.NativeWifiScalePresenter
import app.scale.view.NativeWifiScaleView
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import cz.umax.uscale.R

/**
 * A Wi-Fi scale's users: the family, synced with the server first (NativeWifiScalePresenter), each of whom the
 * scale weighs; a failed sync says so.
 */
class NativeWifiScaleActivity : Activity(), NativeWifiScaleView {

    private val presenter = NativeWifiScalePresenter(this)
    private lateinit var usersLay: LinearLayout
    private lateinit var stateTv: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.native_wifi_scale_activity)
        usersLay = findViewById(R.id.native_wifi_scale_users)
        stateTv = findViewById(R.id.native_wifi_scale_state)
        // The device extra is required: the cast fails without it, so open this screen through
        // newIntent.
        val device = intent.getSerializableExtra(EXTRA_DEVICE) as TorraVelDeviceModel
        findViewById<TextView>(R.id.native_wifi_scale_name).text = device.alias ?: device.scaleName
        presenter.loadUserList(device)
    }

    override fun getHostContext(): Context = this

    override fun showUserList() {
        // Clears a network-bad text left by an earlier failure.
        stateTv.text = ""
        // Old rows are removed first, so a repeated success replaces the list instead of adding
        // duplicates.
        usersLay.removeAllViews()
        // One plain TextView per local user, showing showName, in the order the service returns
        // them.
        UserListService().getLocalUsers().forEach { user ->
            usersLay.addView(TextView(this).apply { text = user.showName })
        }
    }

    override fun showUserListError() {
        stateTv.setText(R.string.network_bad)
    }

    companion object {
        private const val EXTRA_DEVICE = "device"

        @JvmStatic
        fun newIntent(context: Context, device: TorraVelDeviceModel): Intent =
            Intent(context, NativeWifiScaleActivity::class.java).putExtra(EXTRA_DEVICE, device)
    }
}
