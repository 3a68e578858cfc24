/*
 * Builds the feedback form and talks to FeedbackPresenter in both directions. asksEmail picks the
 * variant. When it is false, the log checkbox starts ticked, the sender is the signed-in user's
 * email, and earlier feedback is loaded under the form. When it is true, an email field comes
 * first and no history is loaded. After a send, showEmptyState clears the form and, in the
 * signed-in variant, reloads the history.
 */
package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import app.common.contract.FeedBackView
import app.settings.presenter.FeedbackPresenter
import com.torravel.foreign.user.model.UserManager
import app.widget.toast.ToastUtil
import com.torravel.foreign.system.model.FeedBackModel
import cz.umax.uscale.R

/**
 * The feedback form (FeedbackPresenter): title, text and, for the signed-in user, whether the Bluetooth
 * log goes with it (uploaded first, then the feedback sent); below it the earlier feedback and replies.
 * FeedBackNoLoginActivity adds the e-mail field for a user not signed in.
 */
open class FeedBackActivity : SimpleScreen(), FeedBackView {

    override val titleRes = R.string.SystemViewController_feedback
    private val presenter = FeedbackPresenter()
    lateinit var title: EditText
    lateinit var desc: EditText
    lateinit var withLog: CheckBox
    private var email: EditText? = null
    /**
     * Holds the text views of the history currently shown, so the next load can remove them before
     * adding the new ones.
     */
    private var history = emptyList<android.widget.TextView>()

    open fun asksEmail() = false

    override fun buildContent() {
        presenter.setView(this)
        if (asksEmail()) email = addField(getString(R.string.feedback_email))
        title = addField(getString(R.string.feedback_title))
        desc = addField(getString(R.string.feedback_desc))
        // The box starts ticked only in the variant that does not ask for an email.
        withLog = add(CheckBox(this).apply { setText(R.string.feedback_with_log); isChecked = !asksEmail() })
        addButton(getString(R.string.feedback_send)) { send() }
        if (!asksEmail()) presenter.loadFeedbackHistory(accountEmail())
    }

    private fun send() {
        if (desc.text.isBlank()) {
            ToastUtil.show(this, R.string.feedback_empty)
            return
        }
        // The type comes from the opening intent and is 0 when none was passed. The email field's
        // text is used when that field exists; otherwise the account's email is sent.
        presenter.submitFeedbackWithUpload(title.text.toString(), desc.text.toString(),
            intent.getIntExtra(EXTRA_TYPE, 0), withLog.isChecked, email?.text?.toString() ?: accountEmail())
    }

    override fun showFeedBacks(feedBackModellist: List<FeedBackModel>) {
        history.forEach { column.removeView(it) }
        history = feedBackModellist.map { addText(it.content ?: "") }
    }

    /** A feedback went out: the form is emptied. */
    override fun showEmptyState() {
        // The toast shows only while the description still holds text, so a call made after the
        // fields are already cleared stays silent.
        if (desc.text.isNotEmpty()) ToastUtil.show(this, R.string.FeedBackViewController_sendSuccess)
        title.setText("")
        desc.setText("")
        if (!asksEmail()) presenter.loadFeedbackHistory(accountEmail())
    }

    /**
     * Returns an empty string when there is no master user or the user has no email.
     */
    private fun accountEmail(): String = UserManager.getMasterUser()?.email ?: ""

    companion object {
        const val EXTRA_TYPE = "extra_type"

        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, FeedBackActivity::class.java)

        @JvmStatic
        fun getCallIntent(context: Context, type: Int): Intent = getCallIntent(context).putExtra(EXTRA_TYPE, type)
    }
}
