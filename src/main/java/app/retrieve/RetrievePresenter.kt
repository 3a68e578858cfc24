/*
 * Sends a user-data retrieval request through UserDataRepository and reports the outcome to a
 * RetrieveView. retrieveData subscribes to retrieveUser. A response whose status_code is "20000"
 * triggers onRetrieveSuccess, a missing status_code shows a generic error toast, and any other
 * code gets no handling here. Business errors show their own message, or the generic one when it
 * is empty.
 */
package app.retrieve

import android.text.TextUtils
import app.base.ui.BaseSubscriber
import app.network.service.UserDataRepository
import app.widget.toast.ToastUtil
import com.google.gson.JsonObject
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.domain.base.exception.BizErrorException
import cz.umax.uscale.R

class RetrievePresenter(view: RetrieveView) : BasePresenter<RetrieveView>(view) {

    fun retrieveData(platformType: Int, datas: List<RetrieveData>) {
        service.retrieveUser(platformType, datas)
                .subscribe(object : BaseSubscriber<JsonObject>(this.view) {
                    override fun onNext(t: JsonObject) {
                        super.onNext(t)
                        // Gson returns null when the key is absent.
                        val statusCode = t.get("status_code")
                        if (statusCode == null) {
                            ToastUtil.show(view.getHostContext(), view.getHostContext().getString(R.string.alertErrorMessage))
                            return
                        }
                        // asString also matches a JSON number 20000, since it returns the number's
                        // text.
                        if (statusCode.asString == "20000") {
                            view.onRetrieveSuccess()
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Errors of any other type get only the BaseSubscriber handling.
                        if (e is BizErrorException) {
                            if (TextUtils.isEmpty(e.message)) {
                                ToastUtil.show(view.getHostContext(), view.getHostContext().getString(R.string.alertErrorMessage))
                            } else {
                                ToastUtil.show(view.getHostContext(), e.message)
                            }
                        }
                    }

                })

    }

    /**
     * Created on the first retrieveData call.
     */
    private val service: UserDataRepository by lazy {
        UserDataRepository()
    }
}
