// Stand-in for the wristband SDK's WristRealData (com.dravanex.wrist.model.response): the band's real-time reading.
package com.dravanex.wrist.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/** the band's real-time reading. The app hands it on as it is; it reads none of its fields. */
public class WristRealData implements Parcelable {
    public WristRealData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<WristRealData> CREATOR = new Creator<WristRealData>() {
        @Override
        public WristRealData createFromParcel(Parcel in) {
            return new WristRealData();
        }

        @Override
        public WristRealData[] newArray(int size) {
            return new WristRealData[size];
        }
    };
}
