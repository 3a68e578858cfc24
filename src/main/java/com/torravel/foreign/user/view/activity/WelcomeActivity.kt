package com.torravel.foreign.user.view.activity

import android.content.Context
import android.content.Intent
import android.widget.Button
import app.api.client.ApiConfig
import app.login.GoogleLoginHelper
import app.login.LoginListenerHolder
import app.login.ThirdAccountPresenter
import app.notice.view.UserSettingView
import app.systemconfig.SystemConfigHelper
import app.ui.drawable.DrawableUtils
import app.user.store.UserStore
import app.widget.toast.ToastUtil
import com.torravel.foreign.base.ui.activity.BaseFragment
import com.torravel.foreign.main.view.activity.MainActivity
import cz.umax.uscale.R

/**
 * The welcome screen of a phone without a signed-in account: sign in, sign up, or sign in with a
 * Google account bound to an account on the server (GoogleLoginHelper, then ThirdAccountPresenter).
 */
class WelcomeActivity : BaseFragment(), UserSettingView, UserStore {

    private val googleLogin by lazy { GoogleLoginHelper(this) }
    private val thirdAccount by lazy { ThirdAccountPresenter(this) }

    override fun getLayoutId() = R.layout.start_welcome_activity

    override fun initViews() {
        findViewById<Button>(R.id.welcome_login_btn).setOnClickListener {
            startActivity(LoginActivity.newIntent(this))
        }
        findViewById<Button>(R.id.welcome_register_btn).setOnClickListener {
            startActivity(SignUpActivity.newIntent(this))
        }
        findViewById<Button>(R.id.welcome_google_btn).setOnClickListener {
            LoginListenerHolder.listener = this
            googleLogin.startLogin()
        }
    }

    override fun applyTheme() {
        super.applyTheme()
        findViewById<Button>(R.id.welcome_login_btn).background = DrawableUtils.createSolidDrawable(getThemeColor())
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 456: the request code GoogleLoginHelper starts the sign-in screen with.
        if (requestCode == 456) {
            googleLogin.handleSignInResult(data ?: Intent())
        }
    }

    override fun onDestroy() {
        if (LoginListenerHolder.listener === this) LoginListenerHolder.clearListener()
        super.onDestroy()
    }

    /** The Google account signed in: [key] is its id, [value] its email. */
    override fun save(key: String, value: String) {
        thirdAccount.loginThirdParty("google", key)
    }

    /** The Google sign-in failed with this message. */
    override fun remove(key: String) {
        ToastUtil.show(this, key)
    }

    override fun clear() {}

    override fun getHostContext(): Context = this

    /** ThirdAccountPresenter.loginThirdParty reports a signed-in account here. */
    override fun showLoading() {
        SystemConfigHelper.put("key_version_code", ApiConfig.appVersion, 0L, 1)
        startActivity(MainActivity.newIntent(this, true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }

    /** ThirdAccountPresenter.loginThirdParty reports here that no account is bound to the Google account. */
    override fun onSaveSuccess() {
        ToastUtil.show(this, R.string.start_third_account_unbound)
    }

    // Binding and registering a third account (the presenter's other calls) are not offered here.
    override fun showMessage(msg: String, buttonYes: String, buttonNo: String) {}

    override fun showDialog(msg: String, buttonText: String, buttonNo: String, title: String) {}

    override fun showConfirm(message: String, yesButtonTitle: String, noButtonTitle: String, showMoveYes: Boolean, dismissWithCancel: Boolean) {}

    companion object {
        @JvmStatic
        fun newIntent(context: Context) = Intent(context, WelcomeActivity::class.java)
    }
}
