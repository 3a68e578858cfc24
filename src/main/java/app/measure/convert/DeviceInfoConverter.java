/*
 * Copies a ScaleModel into a fresh DeviceInfoModel, mostly field for field. Two fields take
 * different sources, and the later fields are copied only when they are non-null. A null input
 * gives null.
 */
package app.measure.convert;

import com.torravel.foreign.base.convert.Converter;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import app.data.entity.ScaleModel;

/**
 * The first type argument is the produced type and the second is the source, matching the
 * signature of convert.
 */
public class DeviceInfoConverter extends Converter<DeviceInfoModel, ScaleModel> {
    @Override
    public DeviceInfoModel convert(ScaleModel scaleModel) {
        if (scaleModel == null){
            return null;
        }
        DeviceInfoModel model = new DeviceInfoModel();
        model.internalModel = scaleModel.getInternalModel();
        model.scaleName = scaleModel.getScaleName();
        model.scaleType = scaleModel.getScaleType();
        model.deviceType = scaleModel.getDeviceType();
        // The catalogue's model name is kept as the model (DeviceModelParser), its brand as brand or company name.
        model.productName = scaleModel.getModel();
        // Company name is used only when brand name is null; an empty brand name is still kept.
        // bandName is null only when both are null.
        model.bandName = scaleModel.getBrandName() != null ? scaleModel.getBrandName() : scaleModel.getCompanyName();
        model.showWeight = scaleModel.getShowWeight();
        model.imageUrl = scaleModel.getImageUrl();
        model.sortIndex = scaleModel.getSortIndex();
        model.bodyFatType = scaleModel.getBodyFatType();
        model.heartRateFlag = scaleModel.getHeartRateFlag();
        model.windowsType = scaleModel.getWindowsType();
        model.bleType = scaleModel.getBleType();
        model.measureMode = scaleModel.getMeasureMode();
        model.unitType = scaleModel.getUnitType();
        model.upgradeFlag = scaleModel.getUpgradeFlag();
        model.userCount = scaleModel.getUserCount();
        model.startTime = scaleModel.getStartTime();
        model.babyMode = scaleModel.getBabyMode();
        model.unitChangeable = scaleModel.getUnitChangeable();
        model.serverType = scaleModel.getServerType();
        model.batteryType = scaleModel.getBatteryType();
        model.displayFlag = scaleModel.getDisplayFlag();
        // From here on the fields are guarded: a null source value leaves whatever the new
        // DeviceInfoModel holds by default. The fields above are copied even when they are null.
        if (scaleModel.getModelCode() != null){
            model.modelCode = scaleModel.getModelCode();
        }
        if (scaleModel.getBrandId() != null){
            model.brandId = scaleModel.getBrandId();
        }
        if (scaleModel.getVersionName() != null){
            model.versionName = scaleModel.getVersionName();
        }
        if (scaleModel.getDeviceColor() != null){
            model.deviceColor = scaleModel.getDeviceColor();
        }
        if (scaleModel.getLanguageSet() != null){
            model.languageSet = scaleModel.getLanguageSet();
        }
        if (scaleModel.getWifiFlag() != null){
            model.wifiFlag = scaleModel.getWifiFlag();
        }
        if (scaleModel.getExtraInfo() != null){
            model.extraInfo = scaleModel.getExtraInfo();
        }
        if (scaleModel.getUpdateTime() != null){
            model.updateTime = scaleModel.getUpdateTime();
        }
        return model;
    }
}
