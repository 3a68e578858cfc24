/*
 * Lets the signed-in user change the password with two masked fields and a confirm button that
 * passes the old and new passwords to ChangePasswordPresenter. A second button opens
 * ResetPasswordActivity instead. The presenter is created and attached to this screen when the
 * activity object is constructed, which is before buildContent runs.
 */
package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import android.text.InputType
import app.baby.detail.presenter.ChangePasswordPresenter
import app.mine.contract.ScaleView
import app.widget.toast.ToastUtil
import cz.umax.uscale.R

/**
 * Changes the account's password on the server (ChangePasswordPresenter: the old one and the new one);
 * a forgotten old one is reset with an emailed code (ResetPasswordActivity).
 */
class ChangePasswordActivity : SimpleScreen(), ScaleView {

    override val titleRes = R.string.change_password

    private val presenter = ChangePasswordPresenter().apply { attachView(this@ChangePasswordActivity) }

    override fun buildContent() {
        val old = addField(getString(R.string.change_password_old)).apply { inputType = PASSWORD }
        val new = addField(getString(R.string.change_password_new)).apply { inputType = PASSWORD }
        addButton(getString(R.string.sure)) {
            // If either field is empty, the click stops here with a toast. The lambda returns
            // whatever ToastUtil.show returns.
            if (old.text.isEmpty() || new.text.isEmpty()) return@addButton ToastUtil.show(this, R.string.change_password_fill_in)
            presenter.changePassword(old.text.toString(), new.text.toString())
        }
        addButton(getString(R.string.change_password_forgot)) { startActivity(ResetPasswordActivity.getCallIntent(this)) }
    }

    companion object {
        /**
         * Text input shown masked as a password; both fields use it.
         */
        const val PASSWORD = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, ChangePasswordActivity::class.java)
    }
}
