/*
 * Copies device information between the app's DeviceInfo and two wrist-library types, with one
 * method for each direction.
 */
package app.mapper.wrist

import app.health.model.DeviceInfo
import com.torravel.foreign.wrist.bean.FirmwareVersionBean
import com.dravanex.wrist.model.WristInfo

object WristInfoMapper {
    /**
     * A null input yields a FirmwareVersionBean with its default field values rather than null.
     */
    fun toWristBean(info: DeviceInfo?): FirmwareVersionBean {
        val bean = FirmwareVersionBean()
        info?.let {
            bean.batteryInfo = it.batteryInfo
            bean.bleVersion = it.bleVersion
            bean.code = it.code
            bean.companyCode = it.companyCode
            bean.firmwareVersion = it.firmwareVersion
            bean.timestamp = it.timestamp
        }
        return bean
    }

    /**
     * The user id comes from the caller, and timestamp is left unset, unlike in toWristBean.
     */
    fun fromWristInfo(userId: Long,bean: WristInfo): DeviceInfo {
        val deviceInfo = DeviceInfo()
        deviceInfo.userId = userId
        deviceInfo.batteryInfo = bean.a()
        deviceInfo.bleVersion = bean.b()
        deviceInfo.code = bean.c()  // 设备类型code码
        deviceInfo.companyCode = bean.d()
        deviceInfo.firmwareVersion = bean.e()
        return deviceInfo
    }
}
