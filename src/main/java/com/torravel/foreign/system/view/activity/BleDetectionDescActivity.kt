package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import cz.umax.uscale.R

/**
 * What to check when the scale does not connect; opened from the feedback list (type 1) it also leads
 * to the feedback form.
 */
class BleDetectionDescActivity : SimpleScreen() {

    override val titleRes = R.string.ble_detection

    override fun buildContent() {
        addText(getString(R.string.ble_detection_desc))
        addButton(getString(R.string.location_why)) { startActivity(AccessLocationDescActivity.createIntent(this, false)) }
        if (intent.getIntExtra(EXTRA_TYPE, 0) == 1) {
            addButton(getString(R.string.SystemViewController_feedback)) {
                startActivity(FeedBackActivity.getCallIntent(this, 5))
            }
        }
    }

    companion object {
        private const val EXTRA_TYPE = "extra_type"

        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, BleDetectionDescActivity::class.java)

        @JvmStatic
        fun getCallIntent(context: Context, type: Int): Intent = getCallIntent(context).putExtra(EXTRA_TYPE, type)
    }
}
