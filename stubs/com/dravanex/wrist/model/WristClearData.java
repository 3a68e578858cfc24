// Stand-in for the wristband SDK's WristClearData (com.dravanex.wrist.model): what to clear on the band.
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/** what to clear on the band. The app hands it on as it is; it reads none of its fields. */
public class WristClearData implements Parcelable {
    public WristClearData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<WristClearData> CREATOR = new Creator<WristClearData>() {
        @Override
        public WristClearData createFromParcel(Parcel in) {
            return new WristClearData();
        }

        @Override
        public WristClearData[] newArray(int size) {
            return new WristClearData[size];
        }
    };
}
