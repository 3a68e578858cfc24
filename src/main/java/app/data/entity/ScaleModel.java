/*
 * Describes one scale model as a plain bean of columns: a Long key, strings for names, images and
 * codes, boxed Integer flags and per-metric values, and Long times, each with a getter and setter.
 * Nothing in it carries a Gson annotation or a transient modifier, and no method computes, checks
 * or converts; each setter stores its argument and each getter returns it, null included. Every
 * field is an object type that starts as null, so a column never set reads as null, not 0 or an
 * empty string.
 */
package app.data.entity;
/** Entity for a greenDAO table; fields are the table's columns. */
public class ScaleModel {
    /**
     * Local key; scaleName and internalModel below are plain strings with no uniqueness rule in
     * this class, so two instances may share them.
     */
    private Long id;
    /**
     * scaleName and internalModel are also columns of LastMeasureData and BindRecord; this class
     * holds no link to those records, so any match between them is by equal string values.
     */
    private String scaleName;
    private String internalModel;
    /**
     * logo, logoIco, shareImage, deviceLogo and imageUrl are all plain strings, and nothing here
     * checks their format.
     */
    private String logo;
    private String logoIco;
    private String companyName;
    private String brandName;
    private String shareImage;
    /**
     * An Integer, not a string like versionName further down; the two fields are set
     * independently.
     */
    private Integer bleProfileVersion;
    private String model;
    /**
     * method is also a column of LastMeasureData; here it is held on its own, with no check
     * against any record.
     */
    private Integer method;
    /**
     * From bodyShape through bodyage, the per-metric columns are Integer, while LastMeasureData
     * keeps readings with similar names as Float or Integer; nothing here converts between them or
     * gives their numbers a meaning.
     */
    private Integer bodyShape;
    private Integer fatFreeWeight;
    private Integer weight;
    private Integer bmi;
    private Integer bodyfat;
    private Integer subfat;
    private Integer visfat;
    private Integer water;
    private Integer muscle;
    private Integer bone;
    private Integer sinew;
    private Integer protein;
    private Integer bmr;
    private Integer bodyage;
    /**
     * updatedStamp, startTime and updateTime are three independent Long values; setting one leaves
     * the others unchanged, and no time unit is fixed here.
     */
    private Long updatedStamp;
    /**
     * deviceType and scaleType also appear in BindRecord; the values here are stored separately
     * and are not kept in step by this class.
     */
    private Integer deviceType;
    /**
     * forceFlag, enableFlag, showWeight, heartRateFlag and upgradeFlag are Integers rather than
     * booleans, so each can hold null as well as any number.
     */
    private Integer forceFlag;
    private Integer scaleType;
    private Integer category;
    private String deviceLogo;
    private Integer enableFlag;
    private String productName;
    private Integer showWeight;
    private String imageUrl;
    /**
     * A plain Integer; nothing here sorts by it or keeps it unique.
     */
    private Integer sortIndex;
    private Integer bodyFatType;
    private Integer heartRateFlag;
    private Integer windowsType;
    private Integer bleType;
    private Integer measureMode;
    private Integer unitType;
    private Integer upgradeFlag;
    /**
     * Not bounded here: setUserCount accepts zero, negative numbers and null alike.
     */
    private Integer userCount;
    private Long startTime;
    private Long updateTime;
    private Integer babyMode;
    /**
     * unitChangeable sits beside unitType but does not guard setUnitType; either can be set
     * regardless of the other.
     */
    private Integer unitChangeable;
    private Integer serverType;
    private Integer batteryType;
    private Integer displayFlag;
    private String modelCode;
    private String brandId;
    private String versionName;
    private String deviceColor;
    /**
     * Kept as one string, with no splitting or validation here.
     */
    private String languageSet;
    /**
     * wifiFlag is an Integer column, independent of BindRecord's wifiName.
     */
    private Integer wifiFlag;
    /**
     * Kept as an opaque string that nothing in this class parses.
     */
    private String extraInfo;

    public ScaleModel() {
    }

    /**
     * Returns null for a model whose key was never assigned.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getScaleName() {
        return scaleName;
    }

    public void setScaleName(String scaleName) {
        this.scaleName = scaleName;
    }

    public String getInternalModel() {
        return internalModel;
    }

    public void setInternalModel(String internalModel) {
        this.internalModel = internalModel;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogoIco() {
        return logoIco;
    }

    public void setLogoIco(String logoIco) {
        this.logoIco = logoIco;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public Integer getBleProfileVersion() {
        return bleProfileVersion;
    }

    public void setBleProfileVersion(Integer bleProfileVersion) {
        this.bleProfileVersion = bleProfileVersion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public Integer getMethod() {
        return method;
    }

    public void setMethod(Integer method) {
        this.method = method;
    }

    public Integer getBodyShape() {
        return bodyShape;
    }

    public void setBodyShape(Integer bodyShape) {
        this.bodyShape = bodyShape;
    }

    public Integer getFatFreeWeight() {
        return fatFreeWeight;
    }

    public void setFatFreeWeight(Integer fatFreeWeight) {
        this.fatFreeWeight = fatFreeWeight;
    }

    /**
     * Returns an Integer that is null when unset; assigning it to an int unboxes it and throws
     * NullPointerException in that case.
     */
    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public Integer getBmi() {
        return bmi;
    }

    public void setBmi(Integer bmi) {
        this.bmi = bmi;
    }

    public Integer getBodyfat() {
        return bodyfat;
    }

    public void setBodyfat(Integer bodyfat) {
        this.bodyfat = bodyfat;
    }

    public Integer getSubfat() {
        return subfat;
    }

    public void setSubfat(Integer subfat) {
        this.subfat = subfat;
    }

    public Integer getVisfat() {
        return visfat;
    }

    public void setVisfat(Integer visfat) {
        this.visfat = visfat;
    }

    public Integer getWater() {
        return water;
    }

    public void setWater(Integer water) {
        this.water = water;
    }

    public Integer getMuscle() {
        return muscle;
    }

    public void setMuscle(Integer muscle) {
        this.muscle = muscle;
    }

    public Integer getBone() {
        return bone;
    }

    public void setBone(Integer bone) {
        this.bone = bone;
    }

    public Integer getSinew() {
        return sinew;
    }

    public void setSinew(Integer sinew) {
        this.sinew = sinew;
    }

    public Integer getProtein() {
        return protein;
    }

    public void setProtein(Integer protein) {
        this.protein = protein;
    }

    public Integer getBmr() {
        return bmr;
    }

    public void setBmr(Integer bmr) {
        this.bmr = bmr;
    }

    public Integer getBodyage() {
        return bodyage;
    }

    public void setBodyage(Integer bodyage) {
        this.bodyage = bodyage;
    }

    public Long getUpdatedStamp() {
        return updatedStamp;
    }

    public void setUpdatedStamp(Long updatedStamp) {
        this.updatedStamp = updatedStamp;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public Integer getForceFlag() {
        return forceFlag;
    }

    public void setForceFlag(Integer forceFlag) {
        this.forceFlag = forceFlag;
    }

    public Integer getScaleType() {
        return scaleType;
    }

    public void setScaleType(Integer scaleType) {
        this.scaleType = scaleType;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public String getDeviceLogo() {
        return deviceLogo;
    }

    public void setDeviceLogo(String deviceLogo) {
        this.deviceLogo = deviceLogo;
    }

    public Integer getEnableFlag() {
        return enableFlag;
    }

    public void setEnableFlag(Integer enableFlag) {
        this.enableFlag = enableFlag;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Integer getShowWeight() {
        return showWeight;
    }

    public void setShowWeight(Integer showWeight) {
        this.showWeight = showWeight;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(Integer sortIndex) {
        this.sortIndex = sortIndex;
    }

    public Integer getBodyFatType() {
        return bodyFatType;
    }

    public void setBodyFatType(Integer bodyFatType) {
        this.bodyFatType = bodyFatType;
    }

    public Integer getHeartRateFlag() {
        return heartRateFlag;
    }

    public void setHeartRateFlag(Integer heartRateFlag) {
        this.heartRateFlag = heartRateFlag;
    }

    public Integer getWindowsType() {
        return windowsType;
    }

    public void setWindowsType(Integer windowsType) {
        this.windowsType = windowsType;
    }

    public Integer getBleType() {
        return bleType;
    }

    public void setBleType(Integer bleType) {
        this.bleType = bleType;
    }

    public Integer getMeasureMode() {
        return measureMode;
    }

    public void setMeasureMode(Integer measureMode) {
        this.measureMode = measureMode;
    }

    public Integer getUnitType() {
        return unitType;
    }

    public void setUnitType(Integer unitType) {
        this.unitType = unitType;
    }

    public Integer getUpgradeFlag() {
        return upgradeFlag;
    }

    public void setUpgradeFlag(Integer upgradeFlag) {
        this.upgradeFlag = upgradeFlag;
    }

    public Integer getUserCount() {
        return userCount;
    }

    public void setUserCount(Integer userCount) {
        this.userCount = userCount;
    }

    public Long getStartTime() {
        return startTime;
    }

    /**
     * Takes a boxed Long, so passing null clears the stored value.
     */
    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getBabyMode() {
        return babyMode;
    }

    public void setBabyMode(Integer babyMode) {
        this.babyMode = babyMode;
    }

    public Integer getUnitChangeable() {
        return unitChangeable;
    }

    public void setUnitChangeable(Integer unitChangeable) {
        this.unitChangeable = unitChangeable;
    }

    public Integer getServerType() {
        return serverType;
    }

    public void setServerType(Integer serverType) {
        this.serverType = serverType;
    }

    public Integer getBatteryType() {
        return batteryType;
    }

    public void setBatteryType(Integer batteryType) {
        this.batteryType = batteryType;
    }

    public Integer getDisplayFlag() {
        return displayFlag;
    }

    public void setDisplayFlag(Integer displayFlag) {
        this.displayFlag = displayFlag;
    }

    public String getModelCode() {
        return modelCode;
    }

    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDeviceColor() {
        return deviceColor;
    }

    public void setDeviceColor(String deviceColor) {
        this.deviceColor = deviceColor;
    }

    public String getLanguageSet() {
        return languageSet;
    }

    public void setLanguageSet(String languageSet) {
        this.languageSet = languageSet;
    }

    public Integer getWifiFlag() {
        return wifiFlag;
    }

    public void setWifiFlag(Integer wifiFlag) {
        this.wifiFlag = wifiFlag;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Stores the string as given, null or empty included.
     */
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

}
