/*
 * Asks UserService for the current user and tells the view deletion succeeded only when the JSON
 * reply's status_code equals "20000", ignoring case. Other replies and a null body make no view
 * call, and errors are left to DefaultSubscriber.
 */
package app.settings.presenter

import com.google.gson.JsonObject
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.DefaultSubscriber
import app.network.service.UserService

class DeleteAccountPresenter(view: DeleteAccountView): BasePresenter<DeleteAccountView>(view) {

    /**
     * Created on the first deleteAccount call.
     */
    private val api by lazy {
        UserService()
    }

    fun deleteAccount() {
        api.currentUser.subscribe(object :DefaultSubscriber<JsonObject?>(true) {
            override fun onError(e: Throwable) {
                super.onError(e)
            }

            override fun onNext(obj: JsonObject?) {
                super.onNext(obj)
                if (obj != null) {
                    if(obj.get("status_code").asString.equals("20000",true)) {
                        view.onDeleteSuccess()
                    }
                }

            }
        })
    }
}
