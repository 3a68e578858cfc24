package com.torravel.foreign.user.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * The message screen the red dot leads to: notices (position 0) and messages (position 1). It opens on the
 * position the main screen's notice check last set ([showPosition]).
 */
class NewSystemMessageActivity : Activity() {

    /** The position this screen shows first. */
    var position = 0
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        position = showPosition
    }

    companion object {
        /** Set before the red-dot broadcast; read when the screen next opens. */
        var showPosition = 0

        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, NewSystemMessageActivity::class.java)
    }
}
