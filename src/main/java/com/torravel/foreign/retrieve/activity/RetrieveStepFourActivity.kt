/*
 * Last step of account retrieval: the user types a former password, and the button sends it to
 * RetrievePresenter under type 3 with the key "password". On success, onRetrieveSuccess opens the
 * sign-in screen with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen. applyTheme paints the
 * button in the current theme colour.
 */
package com.torravel.foreign.retrieve.activity

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import app.model.base.SelectableItem
import app.retrieve.RetrieveData
import app.retrieve.RetrievePresenter
import app.retrieve.RetrieveView
import app.ui.drawable.DrawableUtils
import com.torravel.foreign.user.view.activity.LoginActivity
import cz.umax.uscale.R

/**
 * Account retrieval, last step: a password used before; with it the answers of the earlier steps go
 * to the server (type 3), and a confirmed account goes back to sign-in.
 */
class RetrieveStepFourActivity : SelectableItem(), RetrieveView {

    private val presenter: RetrievePresenter = RetrievePresenter(this)

    override fun getLayoutId() = R.layout.start_retrieve_step4_activity

    override fun initViews() {
        getTitleBar()!!.setTitle(getString(R.string.retrieve_account_title) + getString(R.string.retrieve_account_step_fourth))
        findViewById<Button>(R.id.retrieve_step4_btn).setOnClickListener {
            val password = findViewById<EditText>(R.id.retrieve_password).text.toString()
            // The password is read when the button is clicked, so the text at that moment is what
            // is sent. Each click makes one request.
            presenter.retrieveData(3, listOf(RetrieveData("password", password)))
        }
    }

    override fun applyTheme() {
        findViewById<Button>(R.id.retrieve_step4_btn).background = DrawableUtils.createSolidDrawable(getThemeColor())
    }

    override fun onRetrieveSuccess() {
        // If a sign-in screen is already in the task, CLEAR_TOP closes every screen above it. That
        // includes the earlier retrieval steps.
        launchActivity(LoginActivity.newIntent(this).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }

    override fun getHostContext(): Context = getContext()

    companion object {
        fun createIntent(context: Context) = Intent(context, RetrieveStepFourActivity::class.java)
    }
}
