// Stand-in for the wristband SDK's WristServiceInfo (com.dravanex.wrist.model): the band's service information.
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/** the band's service information. The app hands it on as it is; it reads none of its fields. */
public class WristServiceInfo implements Parcelable {
    public WristServiceInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<WristServiceInfo> CREATOR = new Creator<WristServiceInfo>() {
        @Override
        public WristServiceInfo createFromParcel(Parcel in) {
            return new WristServiceInfo();
        }

        @Override
        public WristServiceInfo[] newArray(int size) {
            return new WristServiceInfo[size];
        }
    };
}
