/*
 * Screen explaining why location access is needed. The explanation carries a tappable link, and a
 * button opens the system location settings.
 */
package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.drawable.DrawableUtils
import com.torravel.foreign.base.ui.activity.BaseFragment
import cz.umax.uscale.R

/**
 * des: 定位权限描述
 */
class AccessLocationDescActivity : BaseFragment() {

    lateinit var backRl: RelativeLayout
    lateinit var locationDescTv: TextView
    lateinit var agreeBtn: Button
    private val docUrl = "https://source.android.com/devices/bluetooth/ble"

    companion object {
        /**
         * The flag is stored under "extra_data", the key initViews reads back with false as
         * default.
         */
        fun createIntent(context: Context, isNeedRequestPermission: Boolean): Intent = Intent(context, AccessLocationDescActivity::class.java).putExtra("extra_data", isNeedRequestPermission)
    }

    override fun getLayoutId() = R.layout.activity_access_location_desc

    override fun initViews() {
        val isMobile = intent.getBooleanExtra("extra_data", false)
        backRl = findViewById(R.id.back_rl)
        // Tapping the back area just closes the screen.
        backRl.setOnClickListener {
            this.finish()
        }
        locationDescTv = findViewById(R.id.location_desc_tv)
        val str = getString(R.string.reason_for_address_permission)
        val url = docUrl
        // The link span is added only when the address is found at an index above 0; otherwise the
        // text is shown unlinked.
        val start = str.indexOf(url)
        val msp = SpannableString(str)
        if (start > 0) {
            msp.setSpan(URLSpan(url), start, start + url.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // Without LinkMovementMethod a URLSpan is drawn but taps on it do nothing.
        locationDescTv.movementMethod = LinkMovementMethod.getInstance()
        locationDescTv.text = msp
        agreeBtn = findViewById(R.id.agreeBtn)
        agreeBtn.background = DrawableUtils.createSolidDrawable(getThemeColor())
        agreeBtn.setOnClickListener {
            openLocationSettings()
        }
    }

    /**
     * 跳转去系统的位置设置界面、
     */
    private fun openLocationSettings() {
        val uri = Uri.parse("package:" + getContext().packageName)
        // This action string opens the system screen for location source settings.
        val intent = Intent("android.settings.LOCATION_SOURCE_SETTINGS")
        launchActivity(intent)
    }


}
