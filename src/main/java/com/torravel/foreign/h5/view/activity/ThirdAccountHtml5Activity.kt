package com.torravel.foreign.h5.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import app.login.GoogleLoginHelper

/**
 * A sign-in page of another account provider (Google without Play services) in a web view: the
 * authorization code the page is sent back with is handed to GoogleLoginHelper.requestToken.
 */
class ThirdAccountHtml5Activity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val code = Uri.parse(url).getQueryParameter("code") ?: return false
                GoogleLoginHelper(this@ThirdAccountHtml5Activity).requestToken(code)
                finish()
                return true
            }
        }
        webView.loadUrl(intent.getStringExtra(KEY_URL) ?: "")
    }

    companion object {
        private const val KEY_URL = "key_url"

        @JvmStatic
        fun start(context: Context, url: String): Intent =
            Intent(context, ThirdAccountHtml5Activity::class.java).putExtra(KEY_URL, url)
    }
}
