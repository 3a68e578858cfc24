/*
 * Runs Google sign-in for one Activity and reports the outcome to the UserStore held in
 * LoginListenerHolder. Success goes to save with an id and email, and failure goes to remove with
 * a message. With Play services present, startLogin launches the Google Sign-In intent, and the
 * host must hand the returned Intent to handleSignInResult. Without them, openWebLogin opens an
 * OAuth authorization page in a web activity. That path continues when a caller passes the
 * authorization code to requestToken, which chains to fetchUserInfo and ProfileCallback.
 */
package app.login

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import app.debug.log.Logger
import app.googlefit.GoogleFitManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.gson.JsonObject
import com.torravel.foreign.base.DefaultSubscriber
import com.torravel.foreign.h5.view.activity.ThirdAccountHtml5Activity
import cz.umax.uscale.R
import presenter.version.ServicePresenter

class GoogleLoginHelper(private val activity: Activity) {
    private val tag = "GoogleLoginHelper"
    /**
     * Built once per helper, requesting email, profile and an ID token; startLogin and signOut
     * reuse it.
     */
    private var signInClient: GoogleSignInClient? = GoogleSignIn.getClient(activity, GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestProfile().requestIdToken("").build())
    private var redirectUri: String = ""

    /**
     * Lazy, so the dialog is first built when startLogin or handleSignInResult touches it.
     */
    val progressDialog: Dialog by lazy {
        Dialog(activity, R.style.progress_dialog).apply {
            this.setContentView(R.layout.progress_dialog)
            this.setCancelable(true)
            this.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            findViewById<TextView>(R.id.id_tv_loadingmsg).text = activity.resources.getString(R.string.HistoryViewController_loading)
        }
    }

    init {
        // Reverses the first four dot-separated parts into a custom-scheme redirect, e.g. a.b.c.d
        // gives d.c.b.a:/google_redirect. With fewer than four parts, redirectUri stays empty.
        val keys = "".split(".")
        if (keys.size >= 4) {
            redirectUri = keys[3] + "." + keys[2] + "." + keys[1] + "." + keys[0] + ":/google_redirect"
        }
    }

    /**
     * 开始登录
     */
    fun startLogin() {
        if (isGooglePlayAvailable()) {
            // 之前已经登录过账号则先注销
            if (hasLastSignedInAccount()) {
                signOut()
            }
            if (!progressDialog.isShowing) {
                progressDialog.show()
            }
            val signInIntent = signInClient?.signInIntent
            if (signInIntent != null) {
                // The result returns through the host's onActivityResult with request code 456,
                // and its data must go to handleSignInResult for the dialog to be dismissed.
                activity.startActivityForResult(signInIntent, 456)
            }
        } else {
            openWebLogin()
        }
    }

    fun openWebLogin() {
        // A JVM system property can override the base address; the query builds an OAuth 2
        // authorization-code request using the shared redirectUri.
        val builder = Uri.parse(System.getProperty("uscale.google.accounts.url", "https://accounts.google.com") + "/o/oauth2/v2/auth").buildUpon()
        builder.appendQueryParameter("client_id", "")
        builder.appendQueryParameter("response_type", "code")
        builder.appendQueryParameter("scope", "profile email")
        builder.appendQueryParameter("redirect_uri", redirectUri)
        val loginUrl = builder.build().toString()
        activity.startActivity(ThirdAccountHtml5Activity.start(activity, loginUrl))
    }

    /**
     * 注销
     */
    fun signOut() {
        if (isGooglePlayAvailable()) {
            signInClient?.signOut()
        }
    }

    /**
     * 当前手机是否支持Google登录
     */
    fun isGooglePlayAvailable(): Boolean {
        return GoogleFitManager.isGooglePlayServicesAvailable(activity)
    }

    /**
     * 判断之前是否有登录过账号
     */

    fun hasLastSignedInAccount(): Boolean {
        val lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(activity)
        return lastSignedInAccount != null
    }

    /**
     * 处理登录回调结果
     */
    fun handleSignInResult(data: Intent) {
        // Dismissed first, so every outcome, success or failure, clears the loading dialog.
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        if (task.isSuccessful) {
            try {
                val account = task.getResult(ApiException::class.java)
                // A null id or email becomes an empty string rather than skipping the save.
                LoginListenerHolder.listener?.save(account?.id ?: "", account?.email ?: "")
            } catch (e: ApiException) {
                LoginListenerHolder.listener?.remove(activity.resources.getString(R.string.network_bad))
            }
        } else {
            task.exception
            LoginListenerHolder.listener?.remove(activity.resources.getString(R.string.network_bad))
        }
    }

    /**
     * 请求token
     */
    fun requestToken(code: String) {
        // Exchanges the authorization code using the same redirectUri as the authorization URL; a
        // null reply is ignored.
        ServicePresenter().submitTextFeedback(code, "", redirectUri).subscribe(object : DefaultSubscriber<JsonObject?>() {
            override fun onNext(jsonObject: JsonObject?) {
                jsonObject?.let {
                    Logger.logDebug(tag, "=onNext==========")
                    val token_type = it.get("token_type").asString
                    val access_token = it.get("access_token").asString
                    fetchUserInfo(token_type, access_token)
                }
            }
        })
    }

    /**
     * 请求用户信息
     */
    fun fetchUserInfo(token_type: String, access_token: String) {
        // Joins type and token with a space, e.g. Bearer and abc123 give Bearer abc123, as the
        // credential for the profile request.
        ServicePresenter().loadFeedbackList(token_type + " " + access_token).subscribe(ProfileCallback())
    }

    class ProfileCallback internal constructor() : DefaultSubscriber<JsonObject?>() {
        override fun onNext(jsonObject: JsonObject?) {
            if (jsonObject != null) {
                LoginListenerHolder.listener?.save(jsonObject.get("id").asString, jsonObject.get("email").asString)
            } else {
                // A null profile reply reports remove with an empty message rather than the
                // network error text.
                LoginListenerHolder.listener?.remove("")
            }
        }
    }
}
