package com.torravel.foreign.base.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import cz.umax.uscale.R

/**
 * An app-wide message shown as a dialog screen, started from anywhere (also from the application
 * context), e.g. when the network is down. Type 0 is the network-error message.
 */
class GlobalDialogActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_global_dialog)
        setFinishOnTouchOutside(false)
        findViewById<TextView>(R.id.global_dialog_message).text = intent.getStringExtra(EXTRA_MESSAGE)
        findViewById<Button>(R.id.global_dialog_ok).setOnClickListener { finish() }
    }

    companion object {
        const val EXTRA_TYPE = "extra_dialog_type"
        const val EXTRA_MESSAGE = "extra_dialog_message"

        @JvmStatic
        fun createIntent(context: Context, type: Int, message: String): Intent =
                Intent(context, GlobalDialogActivity::class.java)
                        .putExtra(EXTRA_TYPE, type)
                        .putExtra(EXTRA_MESSAGE, message)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        @JvmStatic
        fun newIntent(context: Context, type: Int, message: String): Intent = createIntent(context, type, message)
    }
}
