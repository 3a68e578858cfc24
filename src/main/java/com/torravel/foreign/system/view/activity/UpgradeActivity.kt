/*
 * Shows the message and the download address of the VersionData that createIntent passed, as two
 * plain text lines.
 */
package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import com.torravel.foreign.main.model.VersionData
import cz.umax.uscale.R

/** A newer version of the app, as the server describes it. */
class UpgradeActivity : SimpleScreen() {

    override val titleRes = R.string.check_update

    override fun buildContent() {
        // Expects an intent built by createIntent, since the extra's key is private to this class.
        val version = intent.getSerializableExtra(EXTRA_VERSION) as VersionData
        addText(version.message)
        addText(version.downloadUrl)
    }

    companion object {
        private const val EXTRA_VERSION = "extra_version"

        @JvmStatic
        fun createIntent(context: Context, versionData: VersionData): Intent =
            Intent(context, UpgradeActivity::class.java).putExtra(EXTRA_VERSION, versionData)
    }
}
