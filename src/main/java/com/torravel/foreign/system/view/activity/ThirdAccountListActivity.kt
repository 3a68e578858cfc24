/*
 * Loads the linked accounts through ThirdAccountPresenter and shows a fixed Google and Facebook
 * list whose flags come from the server's reply. A tap on a linked row goes to bindThirdParty. An
 * unlinked Google row makes this screen LoginListenerHolder's listener and starts Google sign-in,
 * whose result comes back in onActivityResult. An unlinked Facebook row goes through
 * FacebookLoginHelper to onLoginSuccess. Both sign-ins end in bindThirdPartyWithOpenId, and each
 * bound callback reloads the list.
 */
package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.login.FacebookLoginHelper
import app.login.GoogleLoginHelper
import app.login.LoginListenerHolder
import app.user.store.UserStore
import app.settings.presenter.ThirdAccountPresenter
import app.settings.presenter.ThirdAccountView
import app.widget.toast.ToastUtil
import com.torravel.foreign.system.model.ThirdAccountListModel
import com.torravel.foreign.system.model.ThirdAccountsBean
import com.torravel.foreign.system.view.adapter.ThirdAccountAdapter
import cz.umax.uscale.R

/**
 * The Google and Facebook accounts linked to the signed-in account (ThirdAccountPresenter, ThirdAccountAdapter).
 * Linking signs in to the service (GoogleLoginHelper, FacebookLoginHelper) and hands its id to the server;
 * unlinking asks the server only.
 */
class ThirdAccountListActivity : SimpleScreen(), ThirdAccountView, ThirdAccountAdapter.OnAccountClickListener,
    UserStore, FacebookLoginHelper.FacebookListener {

    override val titleRes = R.string.system_third_account_login
    private val presenter by lazy { ThirdAccountPresenter(this) }
    private val googleLogin by lazy { GoogleLoginHelper(this) }
    private val facebookLogin by lazy { FacebookLoginHelper(this).also { it.setListener(this) } }
    lateinit var adapter: ThirdAccountAdapter
        private set

    override fun scrolls() = false

    override fun buildContent() {
        adapter = ThirdAccountAdapter(this)
        adapter.setOnAccountClickListener(this)
        add(RecyclerView(this).apply { id = R.id.recyclerView; layoutManager = LinearLayoutManager(context); adapter = this@ThirdAccountListActivity.adapter })
        presenter.loadThirdAccounts()
    }

    /** Google and Facebook, each linked (1) when the server lists it, else 0. */
    override fun showThirdAccounts(model: ThirdAccountListModel?) {
        // A null model or a null list counts as nothing linked, so both rows show 0.
        val linked = model?.thirdAccounts.orEmpty().map { it.thirdParty }
        // Example: the server lists only "facebook", giving google 0 and facebook 1. Parties other
        // than the two in PARTIES are dropped.
        adapter.setAccounts(PARTIES.map { ThirdAccountsBean(it, if (it in linked) 1 else 0) })
    }

    override fun onAccountClick(thirdParty: String, bound: Boolean) {
        // bound is checked first, so a linked row never starts a sign-in. Any party that is not
        // "google" goes to Facebook.
        when {
            bound -> presenter.bindThirdParty(thirdParty)
            // The holder's listener is set before startLogin, so the sign-in result can reach this
            // screen's save.
            thirdParty == "google" -> { LoginListenerHolder.listener = this; googleLogin.startLogin() }
            else -> facebookLogin.login()
        }
    }

    /** Unlinked: the list again. */
    override fun onThirdPartyBound(thirdParty: String?) = presenter.loadThirdAccounts()

    /** Linked: the list again. */
    override fun onFacebookBound(thirdParty: String?) = presenter.loadThirdAccounts()

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Requests other than 456 all go to Facebook's callback manager; if that manager is null
        // they are dropped. For Google, a null data is replaced with an empty Intent.
        super.onActivityResult(requestCode, resultCode, data)
        // 456: the request code GoogleLoginHelper starts the sign-in screen with.
        if (requestCode == 456) googleLogin.handleSignInResult(data ?: Intent())
        else facebookLogin.callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    /** The Google account signed in: [key] is its id. */
    override fun save(key: String, value: String) = presenter.bindThirdPartyWithOpenId("google", key)

    /**
     * The removal key is only shown as a toast.
     */
    override fun remove(key: String) = ToastUtil.show(this, key)

    override fun onLoginSuccess(id: String, email: String) = presenter.bindThirdPartyWithOpenId("facebook", id)

    override fun onCancel() {}

    override fun clear() {}

    override fun onDestroy() {
        // Clears the holder only while it still points at this screen, so a listener another
        // screen set later is left in place.
        if (LoginListenerHolder.listener === this) LoginListenerHolder.clearListener()
        super.onDestroy()
    }

    companion object {
        /**
         * This order sets the order of the rows.
         */
        private val PARTIES = listOf("google", "facebook")

        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, ThirdAccountListActivity::class.java)
    }
}
