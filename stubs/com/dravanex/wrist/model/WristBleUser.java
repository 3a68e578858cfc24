// Stand-in for the wristband SDK's WristBleUser (com.dravanex.wrist.model): the user the band computes for.
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/** the user the band computes for. The app hands it on as it is; it reads none of its fields. */
public class WristBleUser implements Parcelable {
    public WristBleUser() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<WristBleUser> CREATOR = new Creator<WristBleUser>() {
        @Override
        public WristBleUser createFromParcel(Parcel in) {
            return new WristBleUser();
        }

        @Override
        public WristBleUser[] newArray(int size) {
            return new WristBleUser[size];
        }
    };
}
