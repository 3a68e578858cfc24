/*
 * Records one binding between a user and a scale, with a getter and setter per column, and Gson
 * maps it to and from JSON through the @SerializedName keys. The upload state lives in one Integer
 * that getUploadStatus, setUploadStatus, setBound and getStatus all read or write, so the four
 * always see the same value. The bind details declared near the end are separate fields and share
 * no state with the columns.
 */
package app.data.entity;
import com.google.gson.annotations.SerializedName;
/** Entity for a greenDAO table; fields are the table's columns. */
public class BindRecord {
    /**
     * Transient, so Gson skips this local key, and the JSON key "id" binds only to serverId below.
     */
    private transient Long id;
    @SerializedName("id")
    private Long serverId;
    /**
     * Spelled useId; it is filled from "b_user_id", the same key LastMeasureData maps to userId.
     */
    @SerializedName("b_user_id")
    private Long useId;
    @SerializedName("mac")
    private String mac;
    @SerializedName("scale_name")
    private String scaleName;
    @SerializedName("internal_model")
    private String internalModel;
    /**
     * deviceType and scaleType are separate Integer codes from "device_type" and "scale_type";
     * nothing here derives one from the other.
     */
    @SerializedName("device_type")
    private Integer deviceType;
    @SerializedName("scale_type")
    private Integer scaleType;
    /**
     * No annotation, so Gson uses the key "uploadStatus"; setBound writes 2 or 0 into it.
     */
    private Integer uploadStatus;
    @SerializedName("wifi_name")
    private String wifiName;
    /**
     * A boxed Integer rather than a boolean, so it is null when "is_battery_scale" is absent.
     */
    @SerializedName("is_battery_scale")
    private Integer isBatteryScale;
    @SerializedName("alias")
    private String alias;
    /**
     * The "created_at" string is stored unparsed.
     */
    @SerializedName("created_at")
    private String bindTime;
    @SerializedName("firmware_version")
    private String firmwareVersion;
    @SerializedName("hardware_version")
    private String hardwareVersion;
    /**
     * Boxed Integer from "protocol_type"; null when the JSON omits it.
     */
    @SerializedName("protocol_type")
    private Integer protocolType;

    public BindRecord() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public Long getUseId() {
        return useId;
    }

    public void setUseId(Long useId) {
        this.useId = useId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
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

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public Integer getScaleType() {
        return scaleType;
    }

    public void setScaleType(Integer scaleType) {
        this.scaleType = scaleType;
    }

    public Integer getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(Integer uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public Integer getIsBatteryScale() {
        return isBatteryScale;
    }

    public void setIsBatteryScale(Integer isBatteryScale) {
        this.isBatteryScale = isBatteryScale;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getBindTime() {
        return bindTime;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public Integer getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(Integer protocolType) {
        this.protocolType = protocolType;
    }


    /** Bind details the app sends with a binding; they are not kept in KING_NEW_DEVICE. */
    private transient String bindKey;
    private transient String extra;
    private transient String region;
    private transient String displayName;
    private transient String remark;
    private transient java.util.Date updatedAt;
    /**
     * Primitive long, so it reads 0 until set, unlike the nullable Date in updatedAt.
     */
    private transient long updatedStamp;

    public void setBindKey(String bindKey) {
        this.bindKey = bindKey;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUpdatedAt(java.util.Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUpdatedStamp(long updatedStamp) {
        this.updatedStamp = updatedStamp;
    }

    /** Bound on the server (upload status 2) or still to be uploaded (0). */
    public void setBound(boolean bound) {
        // setBound(true) stores 2 and setBound(false) stores 0; this method never writes -1, so
        // that status can only come through setUploadStatus.
        setUploadStatus(bound ? 2 : 0);
    }

    /** The upload status: 0 = pending, 2 = on the server, -1 = unbound. */
    public Integer getStatus() {
        // Returns the uploadStatus field unchanged, which is null when nothing set it; unboxing
        // that null into an int throws NullPointerException.
        return getUploadStatus();
    }
}
