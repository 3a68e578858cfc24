package com.torravel.foreign.h5.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import app.h5.web.H5Config

/**
 * One of the app's H5 pages in a web view: the page path is opened under H5Config's base URL.
 */
class Html5Activity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        setContentView(webView)
        webView.loadUrl(H5Config.getBaseUrl() + (intent.getStringExtra(KEY_URL) ?: ""))
    }

    companion object {
        private const val KEY_URL = "key_url"

        @JvmStatic
        fun getStartIntent(context: Context, url: String): Intent =
            Intent(context, Html5Activity::class.java).putExtra(KEY_URL, url)
    }
}
