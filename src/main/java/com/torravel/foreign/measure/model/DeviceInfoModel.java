package com.torravel.foreign.measure.model;

import java.io.Serializable;

/**
 * What one kind of device (a scale model, the height meter, a manual entry) is and which metrics
 * it measures. The has* flags say which values of a measurement taken with it are real.
 */
public class DeviceInfoModel implements Serializable {

    /** Scale name and internal model of a weight typed in by hand. */
    public static final String MANUAL_SCALE_NAME = "MANUALINPUT";
    public static final String MANUAL_INTERNAL_MODEL = "0000";

    public String internalModel;
    public String scaleName;
    public Integer scaleType;
    public Integer deviceType = 0;
    public String productName;
    public Integer showWeight;
    public String imageUrl;
    public Integer sortIndex;
    public Integer bodyFatType;
    public Integer heartRateFlag;
    public Integer windowsType;
    public Integer bleType;
    public Integer measureMode;
    public Integer unitType;
    public Integer upgradeFlag;
    public Integer userCount;
    public Long startTime;
    public Long updateTime;
    public Integer babyMode;
    public Integer unitChangeable;
    public Integer serverType;
    public Integer batteryType;
    public Integer displayFlag;
    public String modelCode;
    public String brandId;
    public String versionName;
    public String deviceColor;
    public String languageSet;
    public Integer wifiFlag;
    public String extraInfo;
    /** Brand of the device and its pictures, from the model catalogue. */
    public String bandName;
    public String brandIconUrl;
    public String photoUrl;
    public String iconUrl;
    public String thumbUrl;
    public String coverUrl;
    /** 1 = the scan admits only the listed models; otherwise the brand list decides. */
    public int limitType;
    /** 1 = a manual entry, 2 = a value taken from another source (method 1), 0 = a device. */
    public int sourceType;

    public boolean hasWeight = true;
    public boolean hasBodyFat = true;
    public boolean hasSubFat = true;
    public boolean hasVisceralFat = true;
    public boolean hasWater = true;
    public boolean hasBmr = true;
    public boolean hasBodyAge = true;
    public boolean hasMuscle = true;
    public boolean hasBmi = true;
    public boolean hasBone = true;
    public boolean hasProtein = true;
    public boolean hasFfm = true;
    public boolean hasSkeletalMuscle = true;
    /** Devices that also measure the user's height (off unless the device info says so). */
    public boolean hasHeight = false;

    /** Eight-electrode scales: body parts, leads, measuring principle, part version, water display, segments, range (null on other scales). */
    public Integer bodyPartCount;
    public Integer leadCount;
    public Integer measurePrinciple;
    public Integer partVersion;
    public Integer bodyWaterShow;
    public Integer segmentCount;
    public Integer measureRange;

    public DeviceInfoModel() {
    }

    public boolean hasWeight() { return hasWeight; }
    public boolean hasBodyFat() { return hasBodyFat; }
    public boolean hasSubfat() { return hasSubFat; }
    public boolean hasVisceralFat() { return hasVisceralFat; }
    public boolean hasWater() { return hasWater; }
    public boolean hasBmr() { return hasBmr; }
    public boolean hasBodyAge() { return hasBodyAge; }
    public boolean hasMuscle() { return hasMuscle; }
    public boolean hasBmi() { return hasBmi; }
    public boolean hasBone() { return hasBone; }
    public boolean hasProtein() { return hasProtein; }
    public boolean hasFatFreeWeight() { return hasFfm; }
    public boolean hasSkeletalMuscle() { return hasSkeletalMuscle; }
    public boolean supportsHeight() { return hasHeight; }

    /** The body shape is worked out from body fat and BMI. */
    public boolean hasBodyShape() { return hasBodyFat && hasBmi; }

    /** Eight-electrode scales (with leads) report their impedances. */
    public boolean hasImpedance() { return leadCount != null && leadCount > 0; }

    private DeviceInfoModel(String scaleName, String internalModel) {
        this.scaleName = scaleName;
        this.internalModel = internalModel;
    }

    /** Only the weight and the BMI worked out from it. */
    private DeviceInfoModel weightOnly() {
        hasBodyFat = hasSubFat = hasVisceralFat = hasWater = hasBmr = hasBodyAge = false;
        hasMuscle = hasBone = hasProtein = hasFfm = hasSkeletalMuscle = false;
        return this;
    }

    /** A scale that measures every metric. */
    public static DeviceInfoModel create(String scaleName, String internalModel) {
        return new DeviceInfoModel(scaleName, internalModel);
    }

    public static DeviceInfoModel create(String scaleName, String internalModel, int deviceType) {
        DeviceInfoModel model = create(scaleName, internalModel);
        model.deviceType = deviceType;
        return model;
    }

    public static DeviceInfoModel createFromScale(String scaleName, String internalModel) {
        return create(scaleName, internalModel);
    }

    public static DeviceInfoModel fromScale(String scaleName, String internalModel) {
        return create(scaleName, internalModel);
    }

    public static DeviceInfoModel defaultDevice(String scaleName, String internalModel) {
        return create(scaleName, internalModel);
    }

    public static DeviceInfoModel physicalDevice(String scaleName, String internalModel) {
        return create(scaleName, internalModel);
    }

    public static DeviceInfoModel deviceWithType(String scaleName, String internalModel, int deviceType) {
        return create(scaleName, internalModel, deviceType);
    }

    /** A weight typed in by hand. */
    public static DeviceInfoModel createManual(String scaleName, String internalModel) {
        DeviceInfoModel model = new DeviceInfoModel(scaleName, internalModel).weightOnly();
        model.sourceType = 1;
        return model;
    }

    public static DeviceInfoModel manualInput(String scaleName, String internalModel) {
        return createManual(scaleName, internalModel);
    }

    /** Values brought in from another source: weight and body fat. */
    public static DeviceInfoModel createSourceType(String scaleName, String internalModel) {
        DeviceInfoModel model = new DeviceInfoModel(scaleName, internalModel).weightOnly();
        model.hasBodyFat = true;
        model.sourceType = 2;
        return model;
    }
}
