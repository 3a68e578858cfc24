/*
 * Pushes a finished weight measurement to third-party health services, each gated by its own
 * boolean switch read from SystemConfigHelper, with a log line when a switch is off. There are two
 * entry points, one taking a LastMeasureData and the other a MeasuredDataModel. Both send weight
 * and timestamp to GoogleFitManager, and weight, body fat and an upload-fat choice to FitbitAuth.
 * Only uploadMeasuredModel inserts records through the Samsung Health inserter, and only when the
 * caller reports that the connection is up.
 */
package app.measure.compare

import android.app.Activity
import android.content.Context
import app.systemconfig.SystemConfigHelper
import app.debug.log.Logger
import app.data.LastMeasureData
import app.fitbit.auth.FitbitAuth
import app.googlefit.GoogleFitManager
import app.health.sync.SHealthDataInserter
import app.health.sync.SHealthInsertData
import com.torravel.foreign.measure.model.MeasuredDataModel
import java.util.Date

object ThirdUploadDataUtils {
    private val TAG = "ThirdUploadDataUtils"
    fun getTag(): String {
        return TAG
    }

    /**
     *   测量成功的数据，上传至 googlefit、fitbit
     */
    fun uploadMeasureData(
        ctx: Context,
        dataInserter: SHealthDataInserter?,
        measureData: LastMeasureData,
        isSHealthConnected: Boolean,//三星健康连没连接上
        connectSHealth: Unit
    ) {
        /************ GoogleFit *************/
        if (SystemConfigHelper.getBoolean("google_fit_switch", false)) {
            // ctx must be an Activity, because it is cast here and any other Context throws
            // ClassCastException.
            GoogleFitManager.insertWeightData(ctx as Activity, measureData.weight.toFloat(), measureData.timeStamp)
        }else{
            Logger.logBle(TAG,"Googlefit 授权开关未打开")
        }

        /************ FitBit 同步 *************/
        if (SystemConfigHelper.getBoolean("fit_bit_switch", false)) {
            Logger.logError("fitbit fat是否上传" + measureData.uploadFat)
            // The last argument is true only when uploadFat equals 1, so null or any other value
            // passes false.
            FitbitAuth.uploadWithValidity(
                    measureData.timeStamp, "weight",
                    measureData.weight, "fat", measureData.bodyfat, ctx,
                    measureData.uploadFat != null && measureData.uploadFat == 1)
        }else{
            Logger.logBle(TAG,"fitbit 授权开关未打开")
        }

        /// 三星健康
        if (SystemConfigHelper.getBoolean("sHealth_switch", false)) {

        }else{
            Logger.logBle(TAG,"三星健康 授权开关未打开")
        }

    }


    /**
     * Runs the same Google Fit and Fitbit steps as uploadMeasureData, converting weight to Float
     * for Fitbit, then adds the Samsung Health insert.
     */
    fun uploadMeasuredModel(ctx: Context, dataInserter: SHealthDataInserter?, measureData: MeasuredDataModel, isSHealthConnected: Boolean, connectSHealth: Unit) {
        /** GoogleFit */
        if (SystemConfigHelper.getBoolean("google_fit_switch", false)) {
            // The same Activity cast applies, so a non-Activity context fails before Fitbit or
            // Samsung Health is reached.
            GoogleFitManager.insertWeightData(ctx as Activity, measureData.weight.toFloat(), measureData.timeStamp)
        }else{
            Logger.logBle(TAG,"Googlefit 授权开关未打开")
        }

        /** FitBit 同步 */
        if (SystemConfigHelper.getBoolean("fit_bit_switch", false)) {
            Logger.logError("fitbit fat是否上传" + measureData.uploadFat)
            FitbitAuth.uploadWithValidity(
                    measureData.timeStamp, "weight",
                    measureData.weight.toFloat(), "fat", measureData.bodyFat, ctx,
                    measureData.uploadFat != null && measureData.uploadFat == 1)
        }else{
            Logger.logBle(TAG,"fitbit 授权开关未打开")
        }

        /// 三星健康 ，电子秤测量成功后，上传数据到三星健康
        if (SystemConfigHelper.getBoolean("sHealth_switch", false)) {
            // When not connected, the reading is only logged and nothing is inserted.
            if (isSHealthConnected) {
                // Five records are built from the model. start_time is the raw timestamp as text,
                // and time_offset is Date.timezoneOffset, given in minutes and negative east of
                // UTC, for example -480 at UTC+8.
                val data = arrayListOf<SHealthInsertData>(
                        SHealthInsertData(1, "start_time", measureData.timeStamp.toString()),
                        SHealthInsertData(1, "time_offset", Date(measureData.timeStamp).timezoneOffset.toString()),
                        SHealthInsertData(4, "weight", measureData.weight.toString()),
                        SHealthInsertData(4, "body_fat", measureData.bodyFat.toString()),
                        SHealthInsertData(4, "height", measureData.height.toString())
                )
                // A null inserter makes this step a no-op.
                dataInserter?.insertData(data)
            } else {
                Logger.logBle(TAG,"三星健康还未连接上,稍后再试")
            }
        }else{
            Logger.logBle(TAG,"三星健康 授权开关未打开")
        }
    }


}
