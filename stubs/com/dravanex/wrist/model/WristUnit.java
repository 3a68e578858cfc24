// Stand-in for the wristband SDK's WristUnit (com.dravanex.wrist.model): the units the band shows.
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/** the units the band shows. The app hands it on as it is; it reads none of its fields. */
public class WristUnit implements Parcelable {
    public WristUnit() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<WristUnit> CREATOR = new Creator<WristUnit>() {
        @Override
        public WristUnit createFromParcel(Parcel in) {
            return new WristUnit();
        }

        @Override
        public WristUnit[] newArray(int size) {
            return new WristUnit[size];
        }
    };
}
