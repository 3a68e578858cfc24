// Stand-in for the wristband SDK's WristNoDisturb (com.dravanex.wrist.model): the do-not-disturb period.
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/** the do-not-disturb period. The app hands it on as it is; it reads none of its fields. */
public class WristNoDisturb implements Parcelable {
    public WristNoDisturb() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<WristNoDisturb> CREATOR = new Creator<WristNoDisturb>() {
        @Override
        public WristNoDisturb createFromParcel(Parcel in) {
            return new WristNoDisturb();
        }

        @Override
        public WristNoDisturb[] newArray(int size) {
            return new WristNoDisturb[size];
        }
    };
}
