/*
 * Carries a snapshot of the state a device reports for a user: BLE and firmware versions, a
 * battery reading, a company code, a code value and a timestamp. Gson uses the @SerializedName
 * strings as JSON keys. Most of these strings equal their field names, which keeps each key fixed
 * even if the field is renamed. All values are boxed, so absent data stays null.
 */
package app.health.model;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo {

    /**
     * rowId has no annotation, so Gson uses the field name as its key. userId is the only field
     * whose key differs from its name; it is serialized as "b_user_id".
     */
    private Long rowId;
    @SerializedName("b_user_id")
    private Long userId;
    @SerializedName("bleVersion")
    private Integer bleVersion;
    /**
     * The version and battery numbers are stored as reported; this class does not interpret them
     * or check their range.
     */
    @SerializedName("firmwareVersion")
    private Integer firmwareVersion;
    @SerializedName("batteryInfo")
    private Integer batteryInfo;
    @SerializedName("companyCode")
    private Integer companyCode;
    @SerializedName("code")
    private Integer code;
    @SerializedName("timestamp")
    private Long timestamp;

    /**
     * A positional constructor. The five adjacent Integer parameters, from bleVersion through
     * code, mean a reordered call still compiles but fills the wrong fields.
     */
    public DeviceInfo(Long rowId, Long userId, Integer bleVersion, Integer firmwareVersion, Integer batteryInfo, Integer companyCode, Integer code, Long timestamp) {
        this.rowId = rowId;
        this.userId = userId;
        this.bleVersion = bleVersion;
        this.firmwareVersion = firmwareVersion;
        this.batteryInfo = batteryInfo;
        this.companyCode = companyCode;
        this.code = code;
        this.timestamp = timestamp;
    }

    /**
     * An empty constructor for Gson or for building the object through setters; every field starts
     * null.
     */
    public DeviceInfo() {
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getBleVersion() {
        return bleVersion;
    }

    public void setBleVersion(Integer bleVersion) {
        this.bleVersion = bleVersion;
    }

    public Integer getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(Integer firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public Integer getBatteryInfo() {
        return batteryInfo;
    }

    public void setBatteryInfo(Integer batteryInfo) {
        this.batteryInfo = batteryInfo;
    }

    public Integer getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(Integer companyCode) {
        this.companyCode = companyCode;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }
}
