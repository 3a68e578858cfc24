// Stand-in for the wristband SDK's WristSectionState (com.dravanex.wrist.model): a group of the band's switches.
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/** a group of the band's switches. The app hands it on as it is; it reads none of its fields. */
public class WristSectionState implements Parcelable {
    public WristSectionState() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<WristSectionState> CREATOR = new Creator<WristSectionState>() {
        @Override
        public WristSectionState createFromParcel(Parcel in) {
            return new WristSectionState();
        }

        @Override
        public WristSectionState[] newArray(int size) {
            return new WristSectionState[size];
        }
    };
}
