// Stand-in for the wristband SDK's WristSedentary (com.dravanex.wrist.model): the sedentary reminder settings.
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/** The sedentary reminder: whether it is on, its interval (minutes), its period, and its weekday flags ("0,1,1,1,1,1,0"). */
public class WristSedentary implements Parcelable {
    private final boolean enabled;
    private final int interval;
    private final int startHour;
    private final int startMinute;
    private final int endHour;
    private final int endMinute;
    private final String repeat;

    public WristSedentary(boolean enabled, int interval, int startHour, int startMinute, int endHour, int endMinute,
            String repeat) {
        this.enabled = enabled;
        this.interval = interval;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.repeat = repeat;
    }

    public boolean isEnabled() { return enabled; }

    public int getInterval() { return interval; }

    public int getStartHour() { return startHour; }

    public int getStartMinute() { return startMinute; }

    public int getEndHour() { return endHour; }

    public int getEndMinute() { return endMinute; }

    public String getRepeat() { return repeat; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(interval);
        dest.writeInt(startHour);
        dest.writeInt(startMinute);
        dest.writeInt(endHour);
        dest.writeInt(endMinute);
        dest.writeString(repeat);
    }

    public static final Creator<WristSedentary> CREATOR = new Creator<WristSedentary>() {
        @Override
        public WristSedentary createFromParcel(Parcel in) {
            return new WristSedentary(in.readInt() == 1, in.readInt(), in.readInt(), in.readInt(), in.readInt(),
                    in.readInt(), in.readString());
        }

        @Override
        public WristSedentary[] newArray(int size) {
            return new WristSedentary[size];
        }
    };
}
