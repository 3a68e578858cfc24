/*
 * Issues UserService requests for third-party accounts and reports results through
 * ThirdAccountView. Each method subscribes with a BaseSubscriber bound to the view's host context,
 * leaves errors to that base class, and on a reply calls the matching view callback.
 */
package app.settings.presenter

import app.base.ui.BaseSubscriber
import app.net.json.ApiJsonHelper
import app.network.service.UserService
import app.widget.toast.ToastUtil
import com.google.gson.JsonObject
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.system.model.ThirdAccountListModel

class ThirdAccountPresenter(val mView: ThirdAccountView) : BasePresenter<ThirdAccountView>(mView) {
    private val api by lazy {
        UserService()
    }

    /**
     * Calls resetPassword with the party name and reports onThirdPartyBound on any reply, without
     * reading a status code.
     */
    fun bindThirdParty(thirdParty: String) {
        api.resetPassword(thirdParty).subscribe(object: BaseSubscriber<JsonObject>(this@ThirdAccountPresenter.mView.getHostContext()) {
            override fun onError(e: Throwable) {
                super.onError(e)
            }

            override fun onNext(t: JsonObject) {
                super.onNext(t)
                this@ThirdAccountPresenter.mView.onThirdPartyBound(thirdParty)
            }
        })
    }

    /**
     * The logout() reply is parsed with ApiJsonHelper into ThirdAccountListModel and passed on;
     * showThirdAccounts accepts a nullable model.
     */
    fun loadThirdAccounts() {
        api.logout().subscribe(object : BaseSubscriber<JsonObject>(this.mView.getHostContext()) {
            override fun onError(e: Throwable) {
                super.onError(e)
            }

            override fun onNext(json: JsonObject) {
                super.onNext(json)
                val model = ApiJsonHelper.fromJson(json, ThirdAccountListModel::class.java)
                this@ThirdAccountPresenter.mView.showThirdAccounts(model)

            }
        })
    }

    fun bindThirdPartyWithOpenId(thirdParty: String, facebookOpenid: String) {
        api.login(thirdParty, facebookOpenid).subscribe(object : BaseSubscriber<JsonObject>(this.mView.getHostContext()) {
            override fun onError(e: Throwable) {
                super.onError(e)
            }

            override fun onNext(t: JsonObject) {
                super.onNext(t)
                // status_code is read as an Int here. 20000 reports onFacebookBound, any other
                // code toasts the reply's status_message, and a reply without status_code does
                // nothing.
                val statusCode = t.get("status_code")
                statusCode?.let {
                    if (statusCode.asInt == 20000) {
                        this@ThirdAccountPresenter.mView.onFacebookBound(thirdParty)
                    } else {
                        val msg = t.get("status_message")?.asString ?: ""
                        ToastUtil.show(this@ThirdAccountPresenter.mView.getHostContext(), msg)
                    }
                }
            }
        })
    }
}
