/*
 * Shows the devices bound to the account and the current device, both filled by
 * DeviceListPresenter through showDeviceList and showCurrentDevice. Each row gives a name, the MAC
 * and an unbind button that passes the row's index and its device to the presenter. refreshView
 * reloads everything by calling the presenter's onStart again. A row whose model has wifi flag 1
 * also opens NativeWifiScaleActivity for that device.
 */
package com.torravel.foreign.measure.view.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.ble.scan.presenter.DeviceListPresenter
import app.ble.scan.presenter.DeviceListView
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import com.torravel.foreign.measure.view.activity.NativeWifiScaleActivity
import cz.umax.uscale.R

/** My devices: the devices bound to the account, the current one, and unbinding one; a Wi-Fi scale's row opens its users. */
class MyDeviceActivity : Activity(), DeviceListView {

    private val presenter = DeviceListPresenter(this)
    private lateinit var listLay: LinearLayout
    private lateinit var currentTv: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_device_activity)
        listLay = findViewById(R.id.my_device_list)
        currentTv = findViewById(R.id.my_device_current)
        // Starts the first load; refreshView repeats this same call later.
        presenter.onStart()
    }

    override fun getHostContext(): Context = this

    override fun showDeviceList(t: List<TorraVelDeviceModel>) {
        // Old rows are removed first, so a reload replaces the list instead of adding to it.
        listLay.removeAllViews()
        t.forEachIndexed { index, device ->
            val row = LayoutInflater.from(this).inflate(R.layout.my_device_item, listLay, false)
            // The name falls back in order: alias, then product name, then scale name. Example: no
            // alias but a product name shows the product name.
            row.findViewById<TextView>(R.id.my_device_name).text =
                device.alias ?: device.deviceInfo?.productName ?: device.scaleName
            row.findViewById<TextView>(R.id.my_device_mac).text = device.mac
            // The index is the device's position in this call's list t.
            row.findViewById<android.view.View>(R.id.my_device_unbind).setOnClickListener { presenter.unbindDevice(index, device) }
            // A Wi-Fi scale (its model's wifi flag) lists the users it weighs.
            if (device.deviceInfo?.wifiFlag == 1) {
                row.setOnClickListener { startActivity(NativeWifiScaleActivity.newIntent(this, device)) }
            }
            listLay.addView(row)
        }
    }

    override fun showCurrentDevice(currentDevice: TorraVelDeviceModel?) {
        // With no current device the line is empty.
        currentTv.text = currentDevice?.mac ?: ""
    }

    override fun refreshView() {
        // Reloads the whole list and the current device through the presenter's onStart.
        presenter.onStart()
    }

    companion object {
        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, MyDeviceActivity::class.java)
    }
}
