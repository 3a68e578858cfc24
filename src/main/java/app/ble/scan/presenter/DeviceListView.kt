/*
 * Callbacks for showing the device list, marking the current device and redrawing after an unbind.
 */
package app.ble.scan.presenter

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.model.TorraVelDeviceModel

interface DeviceListView : BasePresenter.BaseView {

    fun showDeviceList(t: List<TorraVelDeviceModel>)

    fun showCurrentDevice(currentDevice: TorraVelDeviceModel?)

    fun refreshView()
}
