/*
 * Builds a row of two equal-width buttons with a fragment container beneath it. show swaps the
 * container's fragment each time a button is pressed. Every press creates a new fragment instance,
 * so a tab's fragment state is not kept when switching away and back.
 */
package com.torravel.foreign.user.view.activity

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.mine.view.NotificationFragment
import app.mine.view.SystemMessageFragment
import com.torravel.foreign.system.view.activity.SimpleScreen
import cz.umax.uscale.R

/**
 * The message centre the mine tab's message entry opens: the notices (NotificationFragment) and the
 * account's messages (SystemMessageFragment), switched by two buttons; it opens on the notices.
 */
class SystemMessageActivity : SimpleScreen() {

    override val titleRes = R.string.user_messages

    override fun scrolls() = false

    override fun buildContent() {
        val tabs = add(LinearLayout(this))
        // A zero width with weight 1f splits the row evenly between the two buttons.
        tabs.addView(Button(this).apply { id = R.id.message_notices_tab; setText(R.string.message_tab_notices); setOnClickListener { show(NotificationFragment.newInstance()) } },
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        tabs.addView(Button(this).apply { id = R.id.message_messages_tab; setText(R.string.message_tab_messages); setOnClickListener { show(SystemMessageFragment.newInstance()) } },
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        // A height of 0 with weight 1f makes the container take the space the row leaves free.
        add(FrameLayout(this).apply { id = R.id.message_container }, 0).layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
        // The notices are shown at once, so the container is never empty after building.
        show(NotificationFragment.newInstance())
    }

    private fun show(fragment: Fragment) {
        // commitNow applies the replace synchronously, so the container holds the new fragment
        // when show returns.
        supportFragmentManager.beginTransaction().replace(R.id.message_container, fragment).commitNow()
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, SystemMessageActivity::class.java)
    }
}
