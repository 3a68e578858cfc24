package com.torravel.foreign.other.widget.webview

import android.app.Activity
import android.content.ActivityNotFoundException
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

/**
 * Opens a sign-in page (an OAuth authorisation) in a custom tab; the page's redirect comes back
 * to the screen that declares the redirect's intent filter.
 */
object WebAuthHelper {

    @JvmStatic
    fun start(activity: Activity, config: CustomTabsIntent, uri: Uri, callback: WebAuthCallback) {
        try {
            config.launchUrl(activity, uri)
        } catch (e: ActivityNotFoundException) {
            callback.onNoBrowser(activity, uri)
        }
    }
}
