/*
 * Sends third-party account requests for a UserSettingView through a lazily created UserService
 * and routes each reply back to that view. Each method subscribes with a BaseSubscriber bound to
 * the view's host context, calls the base handler first, then picks a view method from the reply.
 * bindThirdParty passes two reply flags to showConfirm. registerWithThird and checkThirdAccount
 * branch on status_code: 20000 leads to a view dialog or message, another value toasts
 * status_message, and a missing status_code does nothing.
 */
package app.login

import app.api.client.RequestParams
import app.base.ui.BaseSubscriber
import app.debug.log.Logger
import app.network.service.UserService
import app.notice.view.UserSettingView
import app.widget.toast.ToastUtil
import app.util.param.ParamHelper
import com.google.gson.JsonObject
import com.torravel.foreign.base.BasePresenter

class ThirdAccountPresenter(mView: UserSettingView) : BasePresenter<UserSettingView>(mView) {

    /**
     * Created on first request, so constructing the presenter makes no service object.
     */
    private val serviceLazy = lazy { UserService() }
    private val service: UserService by serviceLazy

    val view5:UserSettingView = mView

    fun loginThirdParty(thirdParty: String, facebookOpenid: String){
        service.bindAccount(thirdParty, facebookOpenid).subscribe(object : BaseSubscriber<JsonObject>(view5.getHostContext()) {
            override fun onError(e: Throwable) {
                super.onError(e)
                // Both outcomes reach the view: failure through onSaveSuccess and success through
                // showLoading.
                view5.onSaveSuccess()
            }
            override fun onNext(jsonObject: JsonObject) {
                super.onNext(jsonObject)
                Logger.logDebug("ThirdAccountHelper", "三方登录成功")
                view5.showLoading()
            }
        })
    }

    /**
     * 绑定第三方
     */
    fun bindThirdParty(thirdParty: String, facebookOpenid: String, email: String){
        val params = RequestParams()
        params.put("third_party", thirdParty)
        params.put("third_openid", facebookOpenid)
        params.put("third_email", email)
        service.updateProfile(params).subscribe(object : BaseSubscriber<JsonObject>(view5.getHostContext()) {
            override fun onError(e: Throwable) {
                super.onError(e)
            }

            override fun onNext(jsonObject: JsonObject) {
                super.onNext(jsonObject)
                // A flag is true only when present and equal to 1, so a missing key or a value
                // such as 0 gives false.
                var result1 = jsonObject.get("allow_login_flag")?.asInt == 1 // 是否允许登录
                var result2 = jsonObject.get("email_present_flag")?.asInt == 1 // email是否存在
                view5.showConfirm(email, thirdParty, facebookOpenid, result1, result2)
            }
        })
    }

    /**
     * 第三方注册
     */
    fun registerWithThird(thirdParty: String, facebookOpenid: String, email: String, password: String){
        val params = RequestParams()
        // The password goes in through ParamHelper.putPassword rather than a plain put.
        ParamHelper.putPassword(params, password, null)
        params.put("email", email)
        params.put("third_party", thirdParty)
        params.put("third_openid", facebookOpenid)
        service.loginWithParams(params).subscribe(object : BaseSubscriber<JsonObject>(view5.getHostContext()) {
            override fun onError(e: Throwable) {
                super.onError(e)
            }

            override fun onNext(jsonObject: JsonObject) {
                super.onNext(jsonObject)
                jsonObject.let {
                    it.get("status_code")?.let { statusCode ->
                        if (statusCode.asInt != 20000) {
                            // A missing status_message toasts an empty string.
                            val message: String = it.get("status_message")?.asString ?: ""
                            ToastUtil.show(view5.getHostContext(), message)
                        } else {
                            // Passes the four inputs back unchanged to showDialog.
                            view5.showDialog(thirdParty, facebookOpenid, email, password)
                        }
                    }
                }
            }
        })
    }

    fun checkThirdAccount(thirdParty: String, facebookOpenid: String, email: String){
        // Only the email is sent; thirdParty and facebookOpenid are kept for the showMessage call
        // on status 20000.
        service.checkRegistered(email).subscribe(object : BaseSubscriber<JsonObject>(view5.getHostContext()){
            override fun onError(e: Throwable) {
                super.onError(e)
            }

            override fun onNext(t: JsonObject) {
                super.onNext(t)
                t.let {
                    it.get("status_code")?.let { statusCode ->
                        if (statusCode.asInt != 20000) {
                            val message: String = it.get("status_message")?.asString ?: ""
                            ToastUtil.show(view5.getHostContext(), message)
                        } else {
                            view5.showMessage(thirdParty, facebookOpenid, email)
                        }
                    }
                }
            }
        })
    }
}
