package app.ble.scan.presenter

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.system.model.ble.ScanDevice
import rx.Observable

interface BleScanView : BasePresenter.BaseView {
    fun onScanStart2()
    fun onScanStop2()
    fun onDeviceScanned(device: ScanDevice)
    fun showLoading()
    fun hideLoading()
    fun onScanError()
    fun requestPermission(): Observable<Boolean>
}
