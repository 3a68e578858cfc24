/*
 * Screen contract that RetrievePresenter notifies after a "20000" status response.
 */
package app.retrieve

import com.torravel.foreign.base.BasePresenter

interface RetrieveView: BasePresenter.BaseView {

    fun onRetrieveSuccess()
}
