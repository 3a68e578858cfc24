/*
 * Callback contract that DeleteAccountPresenter calls only after a 20000 status reply.
 */
package app.settings.presenter

import com.torravel.foreign.base.BasePresenter

interface DeleteAccountView: BasePresenter.BaseView {
    fun onDeleteSuccess()
}
