/*
 * Requests network info for a device by its name, internal model and MAC through
 * BelsaFenRepository. It then shows either the result or an error on the view.
 */
package app.measure.data

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.DefaultSubscriber
import com.torravel.foreign.measure.bean.WspNetWorkInfoBean
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import app.measure.compare.BelsaFenRepository

class NetworkInfoPresenter(view: NetworkInfoView) :BasePresenter<NetworkInfoView>(view){

    fun fetchNetworkInfo(data:TorraVelDeviceModel){
        val scaleName = data.scaleName
        val internalModel = data.internalModel
        val mac = data.mac

        BelsaFenRepository.applyNetworkInfo(scaleName, internalModel, mac)
                .subscribe(object :DefaultSubscriber<WspNetWorkInfoBean?>(true){
                    override fun onNext(bean: WspNetWorkInfoBean?) {
                        // A null result is treated like a failure and shows the error state.
                        if (bean != null) {
                            view.showNetworkInfo(bean)
                        } else {
                            view.showNetworkError()
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // After the base handling, errors show the same error state as a null
                        // result.
                        view.showNetworkError()
                    }
                })
    }
}
