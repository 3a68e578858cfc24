/*
 * Wraps Facebook SDK login for one Activity and turns a successful login into an id and email for
 * a FacebookListener. The constructor registers a callback on the shared LoginManager and login
 * starts the SDK flow. The host must forward activity results to callbackManager for that callback
 * to fire. A success triggers an asynchronous Graph me request whose reply reaches the listener,
 * and a cancel reaches it directly. Errors only log out and toast, and every SDK call is skipped
 * while FeatureFlags reports Facebook disabled.
 */
package app.login

import android.app.Activity
import android.os.Bundle
import app.debug.log.Logger
import app.widget.toast.ToastUtil
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.torravel.foreign.base.config.FeatureFlags
import cz.umax.uscale.R
import org.json.JSONObject
import java.util.Arrays

class FacebookLoginHelper(private val activity: Activity) {
    /**
     * Fetched lazily through ensureLoginManager and left null while the Facebook feature flag is
     * off.
     */
    private var loginManager: LoginManager? = null
    private var listener: FacebookListener? = null
    private val tag = "FaceBookLoginHelper"
    private val permissions: List<String> = Arrays.asList("public_profile,email")

    private val facebookCallbackManager: CallbackManager = CallbackManager.Factory.create()

    /**
     * Returns null when the flag is off, so the host's forwarding of activity results does
     * nothing.
     */
    val callbackManager: CallbackManager?
        get() = if (FeatureFlags.isFacebookEnabled()) facebookCallbackManager else null

    init {
        // The callback is registered only here; if the flag is off at construction, none is ever
        // registered, even if the flag later turns on.
        val manager = ensureLoginManager()
        manager?.registerCallback(facebookCallbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                val token = loginResult.accessToken
                requestUserInfo(token)
            }

            override fun onCancel() {
                listener?.onCancel()
                Logger.logDebug(tag, "取消facebook登录")
            }

            override fun onError(error: FacebookException) {
                // On error the session is logged out and the listener gets no callback; only the
                // toast and log report it.
                ensureLoginManager()?.logOut()
                ToastUtil.show(activity, activity.resources.getString(R.string.network_bad))
                Logger.logDebug(tag, "facebook登录失败---" + error.localizedMessage)
            }
        })
    }

    private fun ensureLoginManager(): LoginManager? {
        if (!FeatureFlags.isFacebookEnabled()) {
            return null
        }
        if (loginManager == null) {
            loginManager = LoginManager.getInstance()
        }
        return loginManager
    }

    fun login() {
        // 先注销
        if (AccessToken.isCurrentAccessTokenActive()) {
            this.logout()
        }
        // 再登录
        ensureLoginManager()?.logInWithReadPermissions(activity, permissions)
    }

    fun logout() {
        ensureLoginManager()?.logOut()
    }

    private fun requestUserInfo(token: AccessToken) {
        val request = GraphRequest.newMeRequest(token, object : GraphRequest.GraphJSONObjectCallback {
            override fun onCompleted(jsonObject: JSONObject?, response: GraphResponse?) {
                // A reply without a JSON body never reaches the listener, so the caller hears
                // neither success nor cancel.
                if (jsonObject != null) {
                    val id = jsonObject.optString("id")
                    val email = jsonObject.optString("email") ?: ""
                    Logger.logDebug(tag, "facebook登录成功---id----" + id + "---emali---" + email)
                    listener?.onLoginSuccess(id, email)
                }
            }
        })
        val parameters = Bundle()
        // Asks only for these fields; optString gives an empty string for any field the reply
        // lacks, such as email.
        parameters.putString("fields", "id,email,permissions")
        request.parameters = parameters
        request.executeAsync()
    }

    fun setListener(facebookListener: FacebookListener) {
        this.listener = facebookListener
    }

    interface FacebookListener {
        fun onLoginSuccess(id: String, email: String)
        fun onCancel()
    }
}
