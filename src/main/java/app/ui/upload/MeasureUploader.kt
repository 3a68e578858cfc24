/*
 * Asks DeviceRepository to unbind a device model for the cached user and reports the result to a
 * BraceletSettingPresenter. The subscriber is tied to the presenter's view. An error goes to
 * onUnBindWristFailure with the message and the model's mac, and a value goes to
 * onUnBindWristSuccess with the mac.
 */
package app.ui.upload

import app.base.ui.BaseSubscriber
import app.device.repository.DeviceRepository
import app.wrist.presenter.BraceletSettingPresenter
import app.wrist.service.WristDataService
import com.google.gson.JsonObject
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import com.torravel.foreign.user.model.UserManager

class MeasureUploader(val presenter: BraceletSettingPresenter) {

    private val dataService by lazy {
        WristDataService()
    }

    fun unbindModel(model: TorraVelDeviceModel) {
        // The !! throws before any request is made if no user is cached.
        DeviceRepository().unbindDevice(model, UserManager.getCachedUser()!!.userId, true)
                .subscribe(object : BaseSubscriber<JsonObject>(presenter.view) {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        presenter.onUnBindWristFailure(e.message, model.mac)
                    }

                    override fun onNext(t: JsonObject) {
                        super.onNext(t)
                        presenter.onUnBindWristSuccess(model.mac)
                    }
                })
    }

}
