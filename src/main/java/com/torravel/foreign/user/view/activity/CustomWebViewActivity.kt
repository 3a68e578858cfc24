/*
 * Shows one page in a WebView under a caption, with the URL and the caption both read from the
 * intent that getCallIntent builds.
 */
package com.torravel.foreign.user.view.activity

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient
import com.torravel.foreign.system.view.activity.SimpleScreen
import cz.umax.uscale.R

/** A web page with a title (the warranty page of the settings). */
class CustomWebViewActivity : SimpleScreen() {

    /**
     * This is the default title; buildContent replaces it with the passed title when a title bar
     * exists.
     */
    override val titleRes = R.string.app_name

    override fun scrolls() = false

    override fun buildContent() {
        getTitleBar()?.setTitle(intent.getStringExtra(EXTRA_TITLE))
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        val web = add(WebView(this).apply { webViewClient = WebViewClient() })
        // A null or empty URL leaves the page blank.
        intent.getStringExtra(EXTRA_URL)?.takeIf { it.isNotEmpty() }?.let { web.loadUrl(it) }
    }

    companion object {
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_TITLE = "extra_title"

        @JvmStatic
        fun getCallIntent(context: Context, url: String, title: String): Intent =
            Intent(context, CustomWebViewActivity::class.java).putExtra(EXTRA_URL, url).putExtra(EXTRA_TITLE, title)
    }
}
