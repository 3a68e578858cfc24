package com.torravel.foreign.other.widget.webview

import android.app.Activity
import android.net.Uri
import app.widget.toast.ToastUtil
import cz.umax.uscale.R

/** What WebAuthHelper does when no browser can show the sign-in page: it says so. */
open class WebAuthCallback {

    open fun onNoBrowser(activity: Activity, uri: Uri) {
        ToastUtil.show(activity, activity.getString(R.string.no_browser_for_sign_in))
    }
}
