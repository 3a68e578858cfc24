/*
 * Shows a warning and a delete button. The button opens a MessageDialog with cancel and confirm,
 * and only confirm calls DeleteAccountPresenter.deleteAccount. When the presenter reports success,
 * onDeleteSuccess sends a local logout broadcast and closes this screen.
 */
package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.settings.presenter.DeleteAccountPresenter
import app.settings.presenter.DeleteAccountView
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.MessageDialog
import cz.umax.uscale.R

/** Deletes the account on the server (DeleteAccountPresenter) after a confirmation; then the app logs out. */
class DeleteAccountActivity : SimpleScreen(), DeleteAccountView {

    override val titleRes = R.string.SystemViewController_delete_account
    /**
     * The presenter is lazy, and its only use is in onConfirm, so it is first created when the
     * user confirms.
     */
    private val presenter by lazy { DeleteAccountPresenter(this) }

    override fun buildContent() {
        addText(getString(R.string.delete_account_desc))
        addButton(getString(R.string.SystemViewController_delete_account)) {
            MessageDialog.MessageDialogBuilder().setContext(this).setMessage(R.string.delete_account_desc)
                .setButtons(R.string.cancel, R.string.sure)
                .setOnClickListener(object : BaseDialog.DialogListener() {
                    override fun onConfirm() = presenter.deleteAccount()
                    override fun onCancel() {}
                }).create().show()
        }
    }

    /** The account is gone: the main screen logs out (kit_new_action_user_logout). */
    override fun onDeleteSuccess() {
        // The broadcast goes through LocalBroadcastManager, so only receivers registered in this
        // process for that action get it. If none is registered, the screen still closes.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("kit_new_action_user_logout"))
        finish()
    }

    companion object {
        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, DeleteAccountActivity::class.java)
    }
}
