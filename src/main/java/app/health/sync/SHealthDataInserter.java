/*
 * Turns a list of key, type and text entries into a single Samsung Health weight record and
 * inserts it through the store held by SHealthBaseWriter. When present, the device that
 * SHealthConnector hands over after connecting marks the record's source.
 */
package app.health.sync;

import app.debug.log.Logger;
import app.measure.compare.ThirdUploadDataUtils;

import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;

import java.util.List;

public class SHealthDataInserter extends SHealthBaseWriter {
    static {
        ThirdUploadDataUtils.INSTANCE.getTag();
    }

    /** Samsung Health's weight record type, which holds the weight, body fat and height. */
    private static final String WEIGHT_TYPE = "com.samsung.health.weight";

    /**
     * Writes one weight record: type 1 entries are its time fields (start_time, time_offset),
     * type 4 entries its values (weight, body_fat, height).
     */
    public void insertData(List<SHealthInsertData> dataList) {
        HealthData data = new HealthData();
        if (device != null) {
            data.setSourceDevice(device.getUuid());
        }
        for (SHealthInsertData item : dataList) {
            // Values are parsed outside the try, so a malformed number such as "72,5" throws
            // NumberFormatException to the caller and nothing is inserted.
            if (item.getDataType() == 1) {
                data.putLong(item.getDataKey(), Long.parseLong(item.getDataValue()));
            } else {
                data.putFloat(item.getDataKey(), Float.parseFloat(item.getDataValue()));
            }
        }
        HealthDataResolver.InsertRequest request = new HealthDataResolver.InsertRequest.Builder()
                .setDataType(WEIGHT_TYPE).build();
        request.addHealthData(data);
        try {
            // The insert is asynchronous and its status is only logged. Exceptions thrown here are
            // logged and swallowed, so the caller is not told about a failure.
            new HealthDataResolver(store, null).insert(request).setResultListener(result ->
                    Logger.logBle(ThirdUploadDataUtils.INSTANCE.getTag(), "SHealth insert status:" + result.getStatus()));
        } catch (Exception e) {
            Logger.logBle(ThirdUploadDataUtils.INSTANCE.getTag(), "SHealth insert failed: " + e);
        }
    }
}
