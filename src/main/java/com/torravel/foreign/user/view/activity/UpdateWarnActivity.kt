/*
 * Enables the next button only while the agreement box is ticked, then branches on the terms type
 * in the intent. For registerType it passes the email, password, source and token on to
 * RegisterActivity with the agreement flag set, so the terms are recorded only once the account
 * exists. Otherwise it saves the agreement for the locally stored user, uploads it and opens the
 * main screen. Either way the screen then closes.
 */
package com.torravel.foreign.user.view.activity

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import app.measure.UserRepository
import app.measure.UserTermsManager
import app.measure.device.UserTermsUploader
import app.ui.drawable.DrawableUtils
import com.torravel.foreign.base.ui.activity.BaseFragment
import com.torravel.foreign.main.view.activity.MainActivity
import cz.umax.uscale.R

/**
 * The terms: the signed-in user agrees (kept by UserTermsManager and sent) before the main screen;
 * on a sign-up ([registerType]) the new account's profile comes next.
 */
class UpdateWarnActivity : BaseFragment() {

    override fun getLayoutId() = R.layout.start_update_warn_activity

    override fun initViews() {
        getTitleBar()!!.setTitle(getString(R.string.start_terms_title))
        val agree = findViewById<CheckBox>(R.id.terms_agree_cb)
        val next = findViewById<Button>(R.id.terms_next_btn)
        // The button starts in step with the box, which may already be ticked.
        next.isEnabled = agree.isChecked
        agree.setOnCheckedChangeListener { _, checked -> next.isEnabled = checked }
        next.setOnClickListener { agree() }
    }

    override fun applyTheme() {
        super.applyTheme()
        findViewById<Button>(R.id.terms_next_btn).background = DrawableUtils.createSolidDrawable(getThemeColor())
    }

    private fun agree() {
        // A missing type falls back to termsType, so it is treated as a signed-in user's terms.
        if (intent.getIntExtra(KEY_TYPE, termsType) == registerType) {
            // the agreement is kept once the account exists (RegisterActivity)
            startActivity(RegisterActivity.newIntent(this, intent.getStringExtra(KEY_EMAIL) ?: "",
                intent.getStringExtra(KEY_PASSWORD) ?: "", true, registerType, intent.getStringExtra(KEY_SOURCE) ?: "",
                intent.getStringExtra(KEY_TOKEN) ?: ""))
            // Closing after starting the profile step means back from that step does not return
            // here.
            finish()
            return
        }
        // With no local user, nothing is saved, but the main screen still opens.
        val user = UserRepository().localUser
        if (user != null) {
            UserTermsManager.saveUserTerms(user.serverId, true, 0)
            UserTermsUploader.uploadTerms()
        }
        startActivity(MainActivity.newIntent(this).putExtra("key_is_login", false))
        finish()
    }

    companion object {
        /**
         * This is the same key string RegisterActivity uses for the terms type it receives.
         */
        private const val KEY_TYPE = "key_terms_type"
        private const val KEY_EMAIL = "key_email"
        private const val KEY_PASSWORD = "key_password"
        private const val KEY_SOURCE = "key_source"
        private const val KEY_TOKEN = "key_token"

        /** The terms of a user already signed in. */
        val termsType = 1

        /** The terms of an account being signed up. */
        val registerType = 2

        /**
         * This delegates to the short form, so the type extra is always set.
         */
        @JvmStatic
        fun newIntent(context: Context, email: String, password: String, type: Int, source: String?, token: String?) =
            newIntent(context, type).putExtra(KEY_EMAIL, email).putExtra(KEY_PASSWORD, password)
                .putExtra(KEY_SOURCE, source).putExtra(KEY_TOKEN, token)

        @JvmStatic
        fun newIntent(context: Context, type: Int) =
            Intent(context, UpdateWarnActivity::class.java).putExtra(KEY_TYPE, type)
    }
}
