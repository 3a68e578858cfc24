/*
 * Builds a new StorageData from a storage bean by copying its seven measurement fields one to one,
 * with no conversion and no state kept between calls.
 */
package app.measure.convert

import app.data.StorageData
import com.torravel.foreign.measure.bean.StorageBean

object StorageMapper {

    fun toRecord(bean: StorageBean): StorageData {
        val storage = StorageData()
        storage.setMac(bean.mac)
        storage.setWeight(bean.weight)
        storage.setTimestamp(bean.timestamp)
        storage.setResistance(bean.resistance)
        storage.setSecResistance(bean.secResistance)
        storage.setHeartRate(bean.heartRate)
        storage.setPregnantFlag(bean.pregnant_flag)
        return storage
    }
}
