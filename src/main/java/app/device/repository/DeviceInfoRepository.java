/*
 * Answers device-info lookups by device name and internal model, using a local scale-model store
 * and a converter that turns stored rows into DeviceInfoModel. Each lookup first checks for the
 * manual-input pair, meaning name MANUALINPUT with internal model 0000 compared ignoring case. For
 * that pair it returns a fixed manual-input model without touching storage. Otherwise it queries
 * the store and passes the row through the converter. findDeviceInfo matches on internal model
 * alone, while getDeviceInfo matches on name and model together.
 */
package app.device.repository;

import app.net.schedule.RxSchedulingBase;
import app.data.entity.ScaleModel;
import app.measure.convert.DeviceInfoConverter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torravel.foreign.main.model.VersionData;
import com.torravel.foreign.measure.model.DeviceInfoModel;

import rx.functions.Func1;

import java.util.List;

public class DeviceInfoRepository extends RxSchedulingBase {

    /**
     * Fully qualified because its simple name is the same as this class's name.
     */
    app.data.storage.DeviceInfoRepository infoStore;
    DeviceInfoConverter deviceApi;

    public DeviceInfoRepository() {
        this.infoStore = new app.data.storage.DeviceInfoRepository();
        // version response converter, created but never kept
        new Func1<JsonObject, VersionData>() {
            @Override
            public VersionData call(JsonObject root) {
                JsonElement element = root.get("version");
                VersionData model = null;
                if (element.isJsonObject()) {
                    JsonObject data = element.getAsJsonObject();
                    if (!data.has("message")) return model;
                    model = new VersionData();
                    model.message = data.get("message").getAsString();
                    model.downloadUrl = data.get("download_url").getAsString();
                    model.messageFlag = data.get("message_flag").getAsInt() == 1;
                    model.showFlag = root.get("show_flag").getAsInt() == 1;
                }
                return model;
            }
        };
        deviceApi = new DeviceInfoConverter();
    }

    /**
     * The device name only matters for the manual-input check, since the store is queried by
     * internal model alone. Whatever the converter gives for the row is returned as is.
     */
    public DeviceInfoModel findDeviceInfo(String deviceName, String internalModel) {
        if (deviceName.equalsIgnoreCase("MANUALINPUT") && internalModel.equalsIgnoreCase("0000")) {
            return DeviceInfoModel.manualInput(deviceName, internalModel);
        } else {
            ScaleModel deviceInfo = infoStore.findModelByInternalModel(internalModel);

            return deviceApi.convert(deviceInfo);
        }
    }

    public DeviceInfoModel getDeviceInfo(String deviceName, String internalModel) {

        //手动录入默认设备
        if (deviceName.equalsIgnoreCase("MANUALINPUT") && internalModel.equalsIgnoreCase("0000")) {
            return DeviceInfoModel.manualInput(deviceName, internalModel);
        }

        // Passes false as the third lookup argument; DeviceRepository passes the device's bound
        // state in that position instead.
        return deviceApi.convert(infoStore.findModel(deviceName, internalModel,false));
    }

    public DeviceInfoModel defaultDeviceInfo() {
        // Fixed fallback with name QN-Scale and internal model 0000. DeviceRepository uses it for
        // a current device that lacks a scale name or internal model.
        return DeviceInfoModel.defaultDevice("QN-Scale", "0000");
    }

    public List<DeviceInfoModel> listDeviceInfos() {
        // Loads every stored model and converts the whole list in one call.
        return deviceApi.convertList(infoStore.loadAllModels());
    }
}
