// Stand-in for the wristband SDK's WristHeartModel (com.dravanex.wrist.model): the heart-rate detection mode and interval.
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/** the heart-rate detection mode and interval. The app hands it on as it is; it reads none of its fields. */
public class WristHeartModel implements Parcelable {
    public WristHeartModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<WristHeartModel> CREATOR = new Creator<WristHeartModel>() {
        @Override
        public WristHeartModel createFromParcel(Parcel in) {
            return new WristHeartModel();
        }

        @Override
        public WristHeartModel[] newArray(int size) {
            return new WristHeartModel[size];
        }
    };
}
