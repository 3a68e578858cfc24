/*
 * Presenter that requests the user list through UserListService and tells its view whether the
 * request succeeded or failed. The JSON reply itself is not passed on, so the view only learns
 * that a list arrived.
 */
package app.scale.presenter

import app.debug.log.Logger
import app.network.service.UserListService
import app.scale.view.NativeWifiScaleView
import com.google.gson.JsonObject
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.DefaultSubscriber
import com.torravel.foreign.measure.model.TorraVelDeviceModel

class NativeWifiScalePresenter(view: NativeWifiScaleView) : BasePresenter<NativeWifiScaleView>(view) {
    private val api: UserListService = UserListService()

    fun loadUserList(model: TorraVelDeviceModel) {
        api.loadUserList().subscribe(object : DefaultSubscriber<JsonObject?>() {
            override fun onError(e: Throwable) {
                // The base handling runs before the error is logged and the view's error callback
                // fires.
                super.onError(e)
                Logger.logError("NativeWifiScalePresenter", "请求用户列表数据出错", e)
                view.showUserListError()
            }

            override fun onNext(jsonObject: JsonObject?) {
                view.showUserList()
            }
        })
    }
}
