// Stand-in for the wristband SDK's WristSport (com.dravanex.wrist.model): a sport record sent to the band.
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/** a sport record sent to the band. The app hands it on as it is; it reads none of its fields. */
public class WristSport implements Parcelable {
    public WristSport() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<WristSport> CREATOR = new Creator<WristSport>() {
        @Override
        public WristSport createFromParcel(Parcel in) {
            return new WristSport();
        }

        @Override
        public WristSport[] newArray(int size) {
            return new WristSport[size];
        }
    };
}
