package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import com.torravel.foreign.user.view.activity.UpdateWarnActivity
import cz.umax.uscale.R

/** The terms of use: opens the terms page the sign-up shows (UpdateWarnActivity, terms type). */
class TermsActivity : SimpleScreen() {

    override val titleRes = R.string.SystemViewController_terms

    override fun buildContent() {
        addButton(getString(R.string.SystemViewController_terms)) {
            startActivity(UpdateWarnActivity.newIntent(this, UpdateWarnActivity.termsType))
        }
    }

    companion object {
        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, TermsActivity::class.java)
    }
}
