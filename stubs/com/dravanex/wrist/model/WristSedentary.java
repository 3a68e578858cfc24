// Stand-in for the wristband SDK's WristSedentary (com.dravanex.wrist.model): the sedentary reminder settings.
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/** the sedentary reminder settings. The app hands it on as it is; it reads none of its fields. */
public class WristSedentary implements Parcelable {
    public WristSedentary() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<WristSedentary> CREATOR = new Creator<WristSedentary>() {
        @Override
        public WristSedentary createFromParcel(Parcel in) {
            return new WristSedentary();
        }

        @Override
        public WristSedentary[] newArray(int size) {
            return new WristSedentary[size];
        }
    };
}
