// Stand-in for the girth tape SDK's TapeMeasureResult (com.dravanex.tape.model): one tape reading (length, unit, stable) with the user it was taken for.
package com.dravanex.tape.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/** A reading as the tape decoder builds it; unit 0 is cm, 1 is inch. Parcelable, as it travels in a broadcast. */
public class TapeMeasureResult implements Parcelable {
    private int gender;
    private double height;
    private Date birthday;
    private String userId;
    private Date measureTime;
    private int unit;
    private double length;
    private boolean stable;

    public TapeMeasureResult() {
    }

    protected TapeMeasureResult(Parcel in) {
        gender = in.readInt();
        height = in.readDouble();
        long b = in.readLong();
        birthday = b == -1 ? null : new Date(b);
        userId = in.readString();
        long t = in.readLong();
        measureTime = t == -1 ? null : new Date(t);
        unit = in.readInt();
        length = in.readDouble();
        stable = in.readInt() == 1;
    }

    public void setGender(int gender) { this.gender = gender; }
    public void setHeight(double height) { this.height = height; }
    public void setBirthday(Date birthday) { this.birthday = birthday; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setMeasureTime(Date measureTime) { this.measureTime = measureTime; }
    public void setUnit(int unit) { this.unit = unit; }
    public void setLength(double length) { this.length = length; }
    public void setStable(boolean stable) { this.stable = stable; }

    public int getUnit() { return unit; }
    public double getLength() { return length; }
    public boolean isStable() { return stable; }
    public Date getMeasureTime() { return measureTime; }
    public String getUserId() { return userId; }

    @Override
    public String toString() {
        return "TapeMeasureResult{length=" + length + ", unit=" + unit + ", stable=" + stable + "}";
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gender);
        dest.writeDouble(height);
        dest.writeLong(birthday == null ? -1 : birthday.getTime());
        dest.writeString(userId);
        dest.writeLong(measureTime == null ? -1 : measureTime.getTime());
        dest.writeInt(unit);
        dest.writeDouble(length);
        dest.writeInt(stable ? 1 : 0);
    }

    public static final Creator<TapeMeasureResult> CREATOR = new Creator<TapeMeasureResult>() {
        @Override
        public TapeMeasureResult createFromParcel(Parcel in) { return new TapeMeasureResult(in); }

        @Override
        public TapeMeasureResult[] newArray(int size) { return new TapeMeasureResult[size]; }
    };
}
