/*
 * Keeps band device info in a local table through a lazily created DAO and converts rows with
 * WristInfoMapper. saveBandInfo stores one row stamped with the current time, getBandInfo returns
 * a user's row as a bean, and updateVersion changes only that row's firmware version.
 */
package app.wrist.repository

import app.database.DbHelper
import app.mapper.wrist.WristInfoMapper
import com.torravel.foreign.domain.wrist.dao.WristBandInfoDao
import com.torravel.foreign.wrist.bean.FirmwareVersionBean
import com.dravanex.wrist.model.WristInfo
import java.util.Date

object WristBandInfoRepository {

    private val dao: WristBandInfoDao by lazy {
        DbHelper.daoSession.wristBandInfoDao
    }

    /**
     * 获取设备信息
     */
    fun getBandInfo(userId: Long): FirmwareVersionBean {
        val deviceInfo = dao.queryBuilder()
            .where(WristBandInfoDao.Properties.B_user_id.eq(userId))
            .limit(1)
            .unique()
        return WristInfoMapper.toWristBean(deviceInfo)
    }

    /**
     * 保存设备信息
     */
    fun saveBandInfo(userId: Long, info: WristInfo) {
        // Deletes the rows of every user, not only userId, so exactly one row remains afterwards.
        dao.deleteAll()
        val deviceInfo = WristInfoMapper.fromWristInfo(userId, info)
        deviceInfo.setTimestamp(Date().getTime())
        dao.insertOrReplace(deviceInfo)
    }


    /**
     * 更新设备信息
     */
    fun updateVersion(userId: Long, curVersion: String) {
        val wristBandInfo = dao.queryBuilder()
            .where(WristBandInfoDao.Properties.B_user_id.eq(userId))
            .limit(1)
            .unique() ?: return
        // curVersion must parse as an Int; otherwise toInt throws NumberFormatException before any
        // update happens.
        wristBandInfo.setFirmwareVersion(curVersion.toInt())
        dao.update(wristBandInfo)
    }

}
