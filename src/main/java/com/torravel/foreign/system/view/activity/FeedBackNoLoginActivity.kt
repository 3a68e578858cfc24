package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent

/** The feedback form for a user not signed in: it asks the e-mail address the reply goes to. */
class FeedBackNoLoginActivity : FeedBackActivity() {

    override fun asksEmail() = true

    companion object {
        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, FeedBackNoLoginActivity::class.java)

        @JvmStatic
        fun getCallIntent(context: Context, type: Int): Intent = getCallIntent(context).putExtra(EXTRA_TYPE, type)
    }
}
