/*
 * Carries Wi-Fi credentials, server and firmware-update addresses, an encryption key and a signal
 * strength between components as a Parcelable. Only wifiName and rssi have setters, so the other
 * fields get values only when an instance is rebuilt from a Parcel.
 */
package com.dravanex.qnheightdecoder.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HeightWifiInfo implements Parcelable {
    private String wifiName;
    private String wifiPassword;
    /**
     * 服务器地址
     */
    private String serverUrl;
    /**
     * 固件升级地址
     */
    private String fotaUrl;
    /**
     * 秘钥
     */
    private String encryptionKey;
    /**
     * 信号强度
     */
    private int rssi;



    /**
     * All fields start null, and rssi starts at 0, until set or unparceled.
     */
    public HeightWifiInfo() {
    }



    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "HeightWifiInfo{" +
                "wifiName='" + wifiName + '\'' +
                ", wifiPassword='" + wifiPassword + '\'' +
                ", serverUrl='" + serverUrl + '\'' +
                ", fotaUrl='" + fotaUrl + '\'' +
                ", encryptionKey='" + encryptionKey + '\'' +
                ", rssi=" + rssi +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five strings are written before the int; the Parcel constructor must read them in
        // this same order.
        dest.writeString(this.wifiName);
        dest.writeString(this.wifiPassword);
        dest.writeString(this.serverUrl);
        dest.writeString(this.fotaUrl);
        dest.writeString(this.encryptionKey);
        dest.writeInt(this.rssi);
    }

    public static final Creator<HeightWifiInfo> CREATOR = new Creator<HeightWifiInfo>() {
        @Override
        public HeightWifiInfo createFromParcel(Parcel in) {
            return new HeightWifiInfo(in);
        }

        @Override
        public HeightWifiInfo[] newArray(int size) {
            return new HeightWifiInfo[size];
        }
    };



    /**
     * Mirrors writeToParcel field for field; adding a field means changing both methods at the
     * same position.
     */
    protected HeightWifiInfo(Parcel in) {
        this.wifiName = in.readString();
        this.wifiPassword = in.readString();
        this.serverUrl = in.readString();
        this.fotaUrl = in.readString();
        this.encryptionKey = in.readString();
        this.rssi = in.readInt();
    }

    /**
     * Signal strength as an int, with no range check.
     */
    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

}
