/*
 * Reuses the sign-in layout and retitles the screen and its button for sign-up. It checks that
 * neither the email nor the password is empty, then hands both to
 * UserRegisterPresenter.checkAccount with empty strings in the remaining two text slots.
 * Everything after that call is left to the presenter.
 */
package com.torravel.foreign.user.view.activity

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import app.baby.detail.presenter.UserRegisterPresenter
import app.mine.contract.ReminderView
import app.ui.drawable.DrawableUtils
import app.widget.toast.ToastUtil
import com.torravel.foreign.base.ui.activity.BaseFragment
import cz.umax.uscale.R

/**
 * Sign-up, step one: email and password; the server checks the email is free, then the terms and
 * the profile follow (UserRegisterPresenter.checkAccount).
 */
class SignUpActivity : BaseFragment(), ReminderView {

    /**
     * The view is attached when the object is constructed, so checkAccount always has a view to
     * report to.
     */
    private val presenter = UserRegisterPresenter().apply { attachView(this@SignUpActivity) }

    override fun getLayoutId() = R.layout.start_login_activity

    override fun initViews() {
        getTitleBar()!!.setTitle(getString(R.string.start_sign_up))
        val button = findViewById<Button>(R.id.login_btn)
        // The button keeps its sign-in id and only its label changes, so applyTheme can find it by
        // the same id.
        button.setText(R.string.start_sign_up)
        button.setOnClickListener {
            val email = findViewById<EditText>(R.id.login_email).text.toString().trim()
            val password = findViewById<EditText>(R.id.login_password).text.toString()
            // Only the email is trimmed, so a password of spaces counts as filled in.
            if (email.isEmpty() || password.isEmpty()) {
                ToastUtil.show(this, R.string.start_fill_in_email_password)
            } else {
                presenter.checkAccount(email, password, "", "", this)
            }
        }
    }

    override fun applyTheme() {
        super.applyTheme()
        findViewById<Button>(R.id.login_btn).background = DrawableUtils.createSolidDrawable(getThemeColor())
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context) = Intent(context, SignUpActivity::class.java)
    }
}
