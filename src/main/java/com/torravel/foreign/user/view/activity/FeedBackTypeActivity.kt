/*
 * Shows the feedback kinds that FeedBackPresenter reports through showItems in a RecyclerView
 * backed by ClickableItemAdapter. Tapping an item sends its type, together with the signed-in flag
 * from the intent, back to presenter.openFeedBack.
 */
package com.torravel.foreign.user.view.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.presenter.FeedBackData
import app.settings.presenter.FeedBackPresenter
import app.settings.presenter.FeedBackView
import com.torravel.foreign.system.view.activity.SimpleScreen
import com.torravel.foreign.user.view.adapter.ClickableItemAdapter
import cz.umax.uscale.R

/** The kinds of feedback (FeedBackPresenter, ClickableItemAdapter); a kind opens its form. */
class FeedBackTypeActivity : SimpleScreen(), FeedBackView {

    override val titleRes = R.string.SystemViewController_feedback
    /**
     * When the extra is missing, the user is treated as signed in.
     */
    private val loggedIn by lazy { intent.getBooleanExtra(EXTRA_LOGGED_IN, true) }
    private val presenter by lazy { FeedBackPresenter(this) }
    /**
     * The adapter's click lambda reaches the presenter lazily, so neither needs to exist before
     * first use.
     */
    private val adapter by lazy { ClickableItemAdapter(this) { data, _ -> presenter.openFeedBack(data.type, loggedIn) } }

    override fun scrolls() = false

    override fun buildContent() {
        add(RecyclerView(this).apply { id = R.id.recyclerView; layoutManager = LinearLayoutManager(context); adapter = this@FeedBackTypeActivity.adapter })
        // onStart runs after the list is added, so items reported through showItems land in an
        // adapter that is already on screen.
        presenter.onStart()
    }

    override fun showItems(items: List<FeedBackData>) = adapter.setData(items)

    companion object {
        private const val EXTRA_LOGGED_IN = "extra_logged_in"

        @JvmStatic
        fun getCallIntent(context: Context, isLoggedIn: Boolean): Intent =
            Intent(context, FeedBackTypeActivity::class.java).putExtra(EXTRA_LOGGED_IN, isLoggedIn)
    }
}
