/*
 * An entity for one app version record: a row key, a version code and a version name, with Gson
 * keys that match the field names. VersionInfoStore writes only versionName, and creates an
 * instance through the no-argument constructor when no row exists.
 */
package app.version.model;

import com.google.gson.annotations.SerializedName;

public class VersionInfo {
    private Long rowId;
    @SerializedName("versionCode")
    private Integer versionCode;
    @SerializedName("versionName")
    private String versionName;

    public Long getRowId() {
        return rowId;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * A positional constructor for all three fields, in declaration order.
     */
    public VersionInfo(Long rowId, Integer versionCode, String versionName) {
        this.rowId = rowId;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public VersionInfo() {
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
