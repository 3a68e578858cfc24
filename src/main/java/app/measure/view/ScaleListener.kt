/*
 * Callback contract for a scale's lifecycle, from scanning through connecting and disconnecting,
 * plus the cloud user visit result and each found device with its status and time.
 */
package app.measure.view

import com.torravel.foreign.system.model.ble.ScanDevice
import com.dravanex.scale.wsp.model.recieve.UserVisitResult

interface ScaleListener {
    /**
     * 开始扫描设备
     */
    fun onScanStart()

    /**
     * 已经找到想要的设备，或停止扫描
     */
    fun onScanStop()

    /**
     * 已经连接上设备
     */
    fun onConnect()

    /**
     * 已经断开设备
     */
    fun onDisconnect()

    /**
     * 已经连接上云端返回的用户
     */
    fun onUserVisit(result: UserVisitResult)

    /**
     * 当前状态，什么设备，以及当前时间
     */
    fun onDeviceFound(status: Int, device: ScanDevice, time: Long)
}
