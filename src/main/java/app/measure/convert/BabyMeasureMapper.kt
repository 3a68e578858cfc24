/*
 * Converts baby measurement data between the model type, the stored record entity and the upload
 * bean by copying fields one at a time. Records come either from a model or from scratch with
 * createRecord. They can be turned back into models. Records and models can both become upload
 * beans. The object holds no state, so its calls can run in any order.
 */
package app.measure.convert

import app.health.core.data.entity.BabyMeasureRecord
import app.util.date.DateUtils
import com.torravel.foreign.measure.bean.UploadBabyMeasureDataBean
import com.torravel.foreign.measure.model.BabyMeasureDataModel
import java.util.Date

object BabyMeasureMapper {

    /**
     * Copies all nine model fields onto a new record, including growthRecordId; toModel does the
     * reverse.
     */
    fun toRecord(data: BabyMeasureDataModel): BabyMeasureRecord {
        val record = BabyMeasureRecord()
        record.setUserId(data.userId)
        record.setRecord_timestamp(data.recordTimestamp)
        record.setTimestamp(data.timestamp)
        record.setWeight(data.weight)
        record.setHeight(data.height)
        record.setHeadline(data.headline)
        record.setPicture(data.picture)
        record.setGrowth_record_id(data.growthRecordId)
        record.setMac(data.mac)
        return record
    }

    /**
     * Builds the upload bean from a stored record with the same eight fields as
     * toUploadBeanFromModel; no growth record id is set on the bean.
     */
    fun toUploadBean(data: BabyMeasureRecord): UploadBabyMeasureDataBean {
        val bean = UploadBabyMeasureDataBean()
        val userId = data.getUserId()
        bean.setUser_id(userId)
        val recordTimestamp = data.getRecord_timestamp()
        bean.setRecord_timestamp(recordTimestamp)
        val timestamp = data.getTimestamp()
        bean.setTimestamp(timestamp)
        bean.setWeight(data.getWeight())
        bean.setHeight(data.getHeight())
        bean.setHeadline(data.getHeadline())
        bean.setPicture(data.getPicture())
        bean.setMac(data.getMac())
        return bean
    }

    fun toUploadBeanFromModel(data: BabyMeasureDataModel): UploadBabyMeasureDataBean {
        val bean = UploadBabyMeasureDataBean()
        bean.setUser_id(data.userId)
        bean.setRecord_timestamp(data.recordTimestamp)
        bean.setTimestamp(data.timestamp)
        bean.setWeight(data.weight)
        bean.setHeight(data.height)
        bean.setHeadline(data.headline)
        bean.setPicture(data.picture)
        bean.setMac(data.mac)
        return bean
    }

    fun createRecord(userId: Long, weight: Float, growthRecordId: Long): BabyMeasureRecord {
        val record = BabyMeasureRecord()
        record.setUserId(userId)
        // One Date feeds both timestamps, so the two always agree.
        val date = Date()

        // Integer division turns epoch milliseconds into whole seconds and drops the remainder, so
        // 1,234,567 ms becomes 1,234.
        record.setRecord_timestamp(date.time / 1000)

        record.setTimestamp(date.time / 1000)

        record.setWeight(weight)
        // Only weight and growthRecordId come from the caller, so height and headline get zero and
        // picture and mac get empty strings.
        record.setHeight(0f)
        record.setHeadline(0f)
        record.setPicture("")
        record.setGrowth_record_id(growthRecordId)
        record.setMac("")

        return record
    }

    /**
     * Copies all nine record fields back into a model, so a model to record to model round trip
     * keeps every field toRecord sets.
     */
    fun toModel(record: BabyMeasureRecord): BabyMeasureDataModel {
        val model = BabyMeasureDataModel()
        val userId = record.getUserId()
        model.userId = userId
        val recordTimestamp = record.getRecord_timestamp()
        model.recordTimestamp = recordTimestamp
        val timestamp = record.getTimestamp()
        model.timestamp = timestamp
        model.weight = record.getWeight()
        model.height = record.getHeight()
        model.headline = record.getHeadline()
        model.picture = record.getPicture()
        val growthRecordId = record.getGrowth_record_id()
        model.growthRecordId = growthRecordId
        model.mac = record.getMac()
        return model
    }
}
