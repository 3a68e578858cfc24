// Stand-in for the wristband SDK's WristDevice (com.dravanex.wrist.model): the band to connect, by name, model and MAC.
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/** The band handed to the connection service; its three setters keep the SDK's names as the app calls them. */
public class WristDevice implements Parcelable {
    private String name;
    private String model;
    private String mac;

    public WristDevice() {
    }

    /** The band's name. */
    public void a(String name) {
        this.name = name;
    }

    /** The band's model code. */
    public void b(String model) {
        this.model = model;
    }

    /** The band's MAC address. */
    public void c(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public String getMac() {
        return mac;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(model);
        dest.writeString(mac);
    }

    public static final Creator<WristDevice> CREATOR = new Creator<WristDevice>() {
        @Override
        public WristDevice createFromParcel(Parcel in) {
            WristDevice device = new WristDevice();
            device.name = in.readString();
            device.model = in.readString();
            device.mac = in.readString();
            return device;
        }

        @Override
        public WristDevice[] newArray(int size) {
            return new WristDevice[size];
        }
    };
}
