// Stand-in for the wristband SDK's WristAlarm (com.dravanex.wrist.model): one alarm set on the band.
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/** An alarm: its slot, time, whether it is on, and its weekday bits. */
public class WristAlarm implements Parcelable {
    private final int index;
    private final int hour;
    private final int minute;
    private final boolean enabled;
    private final int repeat;

    public WristAlarm(int index, int hour, int minute, boolean enabled, int repeat) {
        this.index = index;
        this.hour = hour;
        this.minute = minute;
        this.enabled = enabled;
        this.repeat = repeat;
    }

    public int getIndex() { return index; }

    public int getHour() { return hour; }

    public int getMinute() { return minute; }

    public boolean isEnabled() { return enabled; }

    public int getRepeat() { return repeat; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(repeat);
    }

    public static final Creator<WristAlarm> CREATOR = new Creator<WristAlarm>() {
        @Override
        public WristAlarm createFromParcel(Parcel in) {
            return new WristAlarm(in.readInt(), in.readInt(), in.readInt(), in.readInt() == 1, in.readInt());
        }

        @Override
        public WristAlarm[] newArray(int size) {
            return new WristAlarm[size];
        }
    };
}
