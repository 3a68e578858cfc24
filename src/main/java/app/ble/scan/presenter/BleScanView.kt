package app.ble.scan.presenter

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.system.model.ble.ScanDevice
import com.dravanex.scale.model.BleUser
import rx.Observable

interface BleScanView : BasePresenter.BaseView {
    fun onScanStart()
    fun onScanStop()
    fun onDeviceScanned(device: ScanDevice)
    fun showLoading()
    fun hideLoading()
    fun onScanError()
    fun requestPermission(): Observable<Boolean>

    /** Redraws after a weighing was confirmed or refused. */
    fun refreshUi() {}

    /** Shows the user the scale weighed for. */
    fun showUserDialog(user: BleUser) {}
}
