// Stand-in for the wristband SDK's WristHeartModel (com.dravanex.wrist.model): the heart-rate detection mode and interval.
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/** The heart-rate detection mode (0 automatic, 1 manual); the app sets no interval. */
public class WristHeartModel implements Parcelable {
    private final int mode;

    public WristHeartModel(int mode) {
        this.mode = mode;
    }

    public int getMode() { return mode; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
    }

    public static final Creator<WristHeartModel> CREATOR = new Creator<WristHeartModel>() {
        @Override
        public WristHeartModel createFromParcel(Parcel in) {
            return new WristHeartModel(in.readInt());
        }

        @Override
        public WristHeartModel[] newArray(int size) {
            return new WristHeartModel[size];
        }
    };
}
