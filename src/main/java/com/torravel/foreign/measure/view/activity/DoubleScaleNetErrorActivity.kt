/*
 * Shows the MAC of the double-mode scale and a state line while NetworkInfoPresenter fetches its
 * network info. The fetch runs once at creation and again on each tap of retry. The outcome only
 * changes the state text: ready on showNetworkInfo, network-bad on showNetworkError.
 */
package com.torravel.foreign.measure.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.measure.data.NetworkInfoPresenter
import app.measure.data.NetworkInfoView
import com.torravel.foreign.measure.bean.WspNetWorkInfoBean
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import cz.umax.uscale.R

/** A double-mode scale that lost its network: the scale's network set-up is asked again from the server. */
class DoubleScaleNetErrorActivity : Activity(), NetworkInfoView {

    private val presenter = NetworkInfoPresenter(this)
    private lateinit var stateTv: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.double_scale_net_error_activity)
        stateTv = findViewById(R.id.double_scale_net_state)
        // The device extra is required: without it the cast fails and the screen can't start, so
        // open it through newIntent.
        val device = intent.getSerializableExtra(EXTRA_DEVICE) as TorraVelDeviceModel
        findViewById<TextView>(R.id.double_scale_net_mac).text = device.mac
        // Retry repeats the same fetch with the same device; each answer simply overwrites the
        // state text.
        findViewById<android.view.View>(R.id.double_scale_net_retry).setOnClickListener { presenter.fetchNetworkInfo(device) }
        presenter.fetchNetworkInfo(device)
    }

    override fun getHostContext(): Context = this

    /**
     * The bean's contents aren't read here; only the fact of success is shown.
     */
    override fun showNetworkInfo(bean: WspNetWorkInfoBean) {
        stateTv.setText(R.string.double_scale_net_ready)
    }

    override fun showNetworkError() {
        stateTv.setText(R.string.network_bad)
    }

    companion object {
        private const val EXTRA_DEVICE = "device"

        @JvmStatic
        fun newIntent(context: Context, device: TorraVelDeviceModel): Intent =
            Intent(context, DoubleScaleNetErrorActivity::class.java).putExtra(EXTRA_DEVICE, device)
    }
}
