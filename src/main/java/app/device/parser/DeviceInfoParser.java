/*
 * Turns server JSON for bound devices into BindRecord objects with Gson, reading dates in
 * DateUtils.DEFAULT_DATE_FORMAT. Every parsed record is marked uploadStatus 2, which lets
 * TorraVelDeviceRepository.saveDevices replace it on the next sync.
 */
package app.device.parser;

import app.data.entity.BindRecord;
import app.util.date.DateUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoParser {

    private Gson gson;

    public DeviceInfoParser() {
        gson = new GsonBuilder().setDateFormat(DateUtils.DEFAULT_DATE_FORMAT).create();
    }

    public BindRecord parseInfo(JsonElement dataObj) {
        BindRecord bindRecord = gson.fromJson(dataObj, BindRecord.class);
        // Overwrites any uploadStatus that came in the JSON.
        bindRecord.setUploadStatus(2);
        return bindRecord;
    }

    public List<BindRecord> parseInfoList(JsonArray infoArray) {
        List<BindRecord> bindRecordList = new ArrayList<>(infoArray.size());
        for (JsonElement infoObj : infoArray) {
            bindRecordList.add(parseInfo(infoObj));
        }
        return bindRecordList;
    }
}
