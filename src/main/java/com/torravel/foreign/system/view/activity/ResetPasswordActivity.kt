package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import android.view.View
import app.baby.detail.presenter.AccountPresenter
import app.mine.contract.MessageCenterView
import com.torravel.foreign.user.model.UserManager
import cz.umax.uscale.R

/**
 * Sets a new password with a code the server emails (AccountPresenter): the code is sent, checked
 * (the server answers the account's id), then the new password is set with that id.
 */
class ResetPasswordActivity : SimpleScreen(), MessageCenterView {

    override val titleRes = R.string.change_password_forgot

    private val presenter = AccountPresenter().apply { attachView(this@ResetPasswordActivity) }
    /** The id the checked code answered; empty until then. */
    private var id = ""

    private val email by lazy { addField(getString(R.string.reset_password_email), UserManager.getMasterUser()?.email ?: "") }
    private val send by lazy { addButton(getString(R.string.reset_password_send)) { presenter.sendAuthCode(email.text.toString().trim()) } }
    private val code by lazy { addField(getString(R.string.reset_password_code)) }
    private val verify by lazy { addButton(getString(R.string.reset_password_verify)) { presenter.verifyAuthCode(email.text.toString().trim(), code.text.toString().trim()) } }
    private val password by lazy { addField(getString(R.string.change_password_new)).apply { inputType = ChangePasswordActivity.PASSWORD; visibility = View.GONE } }
    private val save by lazy {
        addButton(getString(R.string.sure)) { presenter.changePassword(email.text.toString().trim(), id, password.text.toString()) }.apply { visibility = View.GONE }
    }

    override fun buildContent() {
        email; send; code; verify; password; save
    }

    /** The code was sent: it can be typed in. */
    override fun showLoading() {
        send.isEnabled = false
    }

    override fun hideLoading() {
        send.isEnabled = true
    }

    /** The code was right: [errorMsg] is the account's id; the new password can be set. */
    override fun showError(errorMsg: String) {
        id = errorMsg
        password.visibility = View.VISIBLE
        save.visibility = View.VISIBLE
    }

    override fun onRetry() {
        code.setText("")
    }

    companion object {
        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, ResetPasswordActivity::class.java)
    }
}
