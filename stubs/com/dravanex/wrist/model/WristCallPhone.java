// Stand-in for the wristband SDK's WristCallPhone (com.dravanex.wrist.model): the incoming-call reminder settings.
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/** The incoming-call reminder: whether it is on. */
public class WristCallPhone implements Parcelable {
    private final boolean enabled;

    public WristCallPhone(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() { return enabled; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(enabled ? 1 : 0);
    }

    public static final Creator<WristCallPhone> CREATOR = new Creator<WristCallPhone>() {
        @Override
        public WristCallPhone createFromParcel(Parcel in) {
            return new WristCallPhone(in.readInt() == 1);
        }

        @Override
        public WristCallPhone[] newArray(int size) {
            return new WristCallPhone[size];
        }
    };
}
