/*
 * Callbacks for ThirdAccountPresenter: the parsed account list, and one success callback for each
 * kind of bind request.
 */
package app.settings.presenter

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.system.model.ThirdAccountListModel

interface ThirdAccountView : BasePresenter.BaseView {
    fun showThirdAccounts(model: ThirdAccountListModel?)
    fun onThirdPartyBound(thirdParty: String?)
    fun onFacebookBound(thirdParty: String?)
}
