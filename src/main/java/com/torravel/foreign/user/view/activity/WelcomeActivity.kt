package com.torravel.foreign.user.view.activity

import android.content.Context
import android.content.Intent
import android.widget.Button
import app.ui.drawable.DrawableUtils
import com.torravel.foreign.base.ui.activity.BaseFragment
import cz.umax.uscale.R

/**
 * The welcome screen of a phone without a signed-in account: sign in or sign up.
 */
class WelcomeActivity : BaseFragment() {

    override fun getLayoutId() = R.layout.start_welcome_activity

    override fun initViews() {
        findViewById<Button>(R.id.welcome_login_btn).setOnClickListener {
            startActivity(LoginActivity.newIntent(this))
        }
        findViewById<Button>(R.id.welcome_register_btn).setOnClickListener {
            startActivity(SignUpActivity.newIntent(this))
        }
    }

    override fun applyTheme() {
        super.applyTheme()
        findViewById<Button>(R.id.welcome_login_btn).background = DrawableUtils.createSolidDrawable(getThemeColor())
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context) = Intent(context, WelcomeActivity::class.java)
    }
}
