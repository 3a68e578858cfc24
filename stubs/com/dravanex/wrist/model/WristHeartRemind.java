// Stand-in for the wristband SDK's WristHeartRemind (com.dravanex.wrist.model): the heart-rate reminder limits.
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/** the heart-rate reminder limits. The app hands it on as it is; it reads none of its fields. */
public class WristHeartRemind implements Parcelable {
    public WristHeartRemind() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<WristHeartRemind> CREATOR = new Creator<WristHeartRemind>() {
        @Override
        public WristHeartRemind createFromParcel(Parcel in) {
            return new WristHeartRemind();
        }

        @Override
        public WristHeartRemind[] newArray(int size) {
            return new WristHeartRemind[size];
        }
    };
}
