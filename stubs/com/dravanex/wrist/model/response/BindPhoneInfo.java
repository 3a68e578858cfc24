// Stand-in for the wristband SDK's BindPhoneInfo (com.dravanex.wrist.model.response): the phone the band is bound to.
package com.dravanex.wrist.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/** the phone the band is bound to. The app hands it on as it is; it reads none of its fields. */
public class BindPhoneInfo implements Parcelable {
    public BindPhoneInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<BindPhoneInfo> CREATOR = new Creator<BindPhoneInfo>() {
        @Override
        public BindPhoneInfo createFromParcel(Parcel in) {
            return new BindPhoneInfo();
        }

        @Override
        public BindPhoneInfo[] newArray(int size) {
            return new BindPhoneInfo[size];
        }
    };
}
