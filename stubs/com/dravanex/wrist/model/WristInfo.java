// Stand-in for the wristband SDK's WristInfo (com.dravanex.wrist.model): the band's info as DataParser decodes it.
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Battery, BLE version, device code, company code and firmware version (getters a–e, the SDK's names). */
public class WristInfo implements Parcelable {
    private final int battery;
    private final int bleVersion;
    private final int code;
    private final int companyCode;
    private final int firmwareVersion;

    public WristInfo(int battery, int bleVersion, int code, int companyCode, int firmwareVersion) {
        this.battery = battery;
        this.bleVersion = bleVersion;
        this.code = code;
        this.companyCode = companyCode;
        this.firmwareVersion = firmwareVersion;
    }

    public int a() { return battery; }

    public int b() { return bleVersion; }

    public int c() { return code; }

    public int d() { return companyCode; }

    public int e() { return firmwareVersion; }

    @Override
    public String toString() {
        return "WristInfo{battery=" + battery + ", ble=" + bleVersion + ", code=" + code + ", company=" + companyCode
                + ", firmware=" + firmwareVersion + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(battery);
        dest.writeInt(bleVersion);
        dest.writeInt(code);
        dest.writeInt(companyCode);
        dest.writeInt(firmwareVersion);
    }

    public static final Creator<WristInfo> CREATOR = new Creator<WristInfo>() {
        @Override
        public WristInfo createFromParcel(Parcel in) {
            return new WristInfo(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public WristInfo[] newArray(int size) {
            return new WristInfo[size];
        }
    };
}
