package app.measure.presenter

import com.dravanex.scale.wsp.model.recieve.UserVisitResult
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.system.model.ble.ScanDevice

/** A screen that follows the scale connection: scanning, connecting, connected, lost. */
interface BleStateView : BasePresenter.BaseView {
    /** A scale was found by the scan. */
    fun onDeviceScanned(scanDevice: ScanDevice)

    fun onScanStart()

    fun onScanStop()

    fun setBleSearching(isSearching: Boolean)

    fun onBleConnecting()

    fun onBleConnected()

    fun onBleDisconnected()

    fun onDisconnected()

    fun onBleRetry()

    /** The scale did not answer in time. */
    fun onConnectTimeout()

    /** A guest (temporary) weighing is connecting. */
    fun onTemporaryConnecting()

    /** Weights are about to arrive; [clear] empties the shown weight first. */
    fun onStartTransfer(clear: Boolean = false)

    fun showBattery(level: Int)

    fun hideBattery()

    /** A Wi-Fi scale has no free user slot ([index] is its state). */
    fun onDeviceFound(index: Int, scanDevice: ScanDevice, time: Long)

    fun onUserVisit(userVisitResult: UserVisitResult)

    /** A dual-mode (Wi-Fi) scale connected over Bluetooth says it does not reach its network. */
    fun onWspNetworkError(scanDevice: ScanDevice) {}
}
