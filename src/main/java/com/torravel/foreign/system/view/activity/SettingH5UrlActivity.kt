/*
 * Lets a tester type the H5 base address. The field starts at H5Config.getBaseUrl(), and
 * confirming hands over the trimmed text as the test address and closes the screen.
 */
package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import app.h5.web.H5Config
import cz.umax.uscale.R

/** The H5 pages' address for testing (H5Config.setTestH5Url). */
class SettingH5UrlActivity : SimpleScreen() {

    override val titleRes = R.string.h5_url

    override fun buildContent() {
        val url = addField(getString(R.string.h5_url), H5Config.getBaseUrl())
        addButton(getString(R.string.sure)) {
            // The text is only trimmed, not checked, so an empty field is passed on as is.
            H5Config.setTestH5Url(url.text.toString().trim())
            finish()
        }
    }

    companion object {
        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, SettingH5UrlActivity::class.java)
    }
}
