package com.torravel.foreign.user.view.activity

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import app.api.client.ApiConfig
import app.network.NetworkUtils
import app.network.service.UserService
import app.systemconfig.SystemConfigHelper
import app.ui.drawable.DrawableUtils
import app.widget.toast.ToastUtil
import com.google.gson.JsonObject
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.base.DefaultSubscriber
import com.torravel.foreign.base.ui.activity.BaseFragment
import com.torravel.foreign.main.view.activity.MainActivity
import cz.umax.uscale.R

/**
 * Email sign-in: UserService stores the session and the account's user; then the main screen.
 */
class LoginActivity : BaseFragment() {

    private val service = UserService()

    override fun getLayoutId() = R.layout.start_login_activity

    override fun initViews() {
        getTitleBar()!!.setTitle(getString(R.string.start_sign_in))
        findViewById<Button>(R.id.login_btn).setOnClickListener { signIn() }
    }

    override fun applyTheme() {
        super.applyTheme()
        findViewById<Button>(R.id.login_btn).background = DrawableUtils.createSolidDrawable(getThemeColor())
    }

    private fun signIn() {
        val email = findViewById<EditText>(R.id.login_email).text.toString().trim()
        val password = findViewById<EditText>(R.id.login_password).text.toString()
        if (email.isEmpty() || password.isEmpty()) {
            ToastUtil.show(this, R.string.start_fill_in_email_password)
            return
        }
        // UserService.loginWithThirdParty posts email, password and area code to users/sign_in.
        service.loginWithThirdParty(email, password, BaseApplication.getAreaCode())
            .subscribe(object : DefaultSubscriber<JsonObject>(true) {
                override fun onNext(t: JsonObject) {
                    // The version is kept so that the next launch goes straight on with this session.
                    SystemConfigHelper.put("key_version_code", ApiConfig.appVersion, 0L, 1)
                    SystemConfigHelper.put("login_account", email, 0L, 0)
                    startActivity(MainActivity.newIntent(this@LoginActivity, true)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    finish()
                }

                // The server's refusal (wrong email or password) carries no session; the user is told so.
                override fun onError(e: Throwable) {
                    if (NetworkUtils.isNetworkAvailable(this@LoginActivity)) {
                        ToastUtil.show(this@LoginActivity, R.string.start_sign_in_failed)
                    } else {
                        super.onError(e)
                    }
                }
            })
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context) = Intent(context, LoginActivity::class.java)
    }
}
