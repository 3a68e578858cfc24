/*
 * View callbacks for showing a loading state, message, dialog and confirm prompts with
 * caller-given button texts, and a successful save.
 */
package app.notice.view

import com.torravel.foreign.base.BasePresenter

interface UserSettingView : BasePresenter.BaseView {
    fun showLoading()

    fun showMessage(msg: String, buttonYes: String, buttonNo: String)

    fun showDialog(msg: String, buttonText: String, buttonNo: String,title:String)

    fun showConfirm(
            message: String,
            yesButtonTitle: String,
            noButtonTitle: String,
            showMoveYes: Boolean,
            dismissWithCancel: Boolean
    )

    fun onSaveSuccess()
}
