// Stand-in for the wristband SDK's WristCallPhone (com.dravanex.wrist.model): the incoming-call reminder settings.
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/** the incoming-call reminder settings. The app hands it on as it is; it reads none of its fields. */
public class WristCallPhone implements Parcelable {
    public WristCallPhone() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<WristCallPhone> CREATOR = new Creator<WristCallPhone>() {
        @Override
        public WristCallPhone createFromParcel(Parcel in) {
            return new WristCallPhone();
        }

        @Override
        public WristCallPhone[] newArray(int size) {
            return new WristCallPhone[size];
        }
    };
}
