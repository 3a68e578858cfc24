package com.torravel.foreign.user.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.torravel.foreign.system.model.ble.ScanDevice
import com.torravel.foreign.system.view.activity.ManageBelsaFenActivity
import cz.umax.uscale.R

/** A Wi-Fi scale with no free user slot: which scale, how many of its slots are taken, and its users (to free one). */
class BelsaFenInsufficientActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.belsafen_insufficient_activity)
        val device = intent.getParcelableExtra<ScanDevice>(EXTRA_DEVICE)
        findViewById<TextView>(R.id.belsafen_insufficient_scale).text = device?.showName + "  " + (device?.mac ?: "")
        findViewById<TextView>(R.id.belsafen_insufficient_count).text =
            getString(R.string.belsafen_insufficient_count, device?.measureType ?: 0, device?.subType ?: 0)
        findViewById<android.view.View>(R.id.belsafen_insufficient_close).setOnClickListener { finish() }
        // A place is freed by removing one of the scale's users.
        findViewById<android.view.View>(R.id.belsafen_insufficient_users).setOnClickListener {
            device?.let { startActivity(ManageBelsaFenActivity.newIntent(this, it.mac)) }
        }
    }

    companion object {
        private const val EXTRA_INDEX = "index"
        private const val EXTRA_DEVICE = "device"

        @JvmStatic
        fun getCallIntent(context: Context, index: Int, device: ScanDevice): Intent =
            Intent(context, BelsaFenInsufficientActivity::class.java).putExtra(EXTRA_INDEX, index).putExtra(EXTRA_DEVICE, device)
    }
}
