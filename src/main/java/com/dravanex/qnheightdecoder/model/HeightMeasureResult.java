/*
 * Holds one height/weight measurement and moves it between components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order,
 * because a Parcel is read back sequentially with no field names. Nullable values get their own
 * encoding so they survive the round trip.
 */
package com.dravanex.qnheightdecoder.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class HeightMeasureResult implements Parcelable {

    private String mac;
    private int gender;
    private String userId;
    private double weight;
    private String serialNumber;
    private Date measureTime;
    /**
     * Boxed so that an absent BMI can be represented as null.
     */
    private Double bmi;
    public HeightMeasureResult() {
    }

    public void setMac(String mac) {
        this.mac = mac;
    }


    public double getWeight() {
        return weight;
    }


    public String getMac() {
        return mac;
    }


    public String getUserId() {
        return userId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mac);
        dest.writeInt(this.gender);
        dest.writeString(this.userId);
        dest.writeDouble(this.weight);
        dest.writeString(this.serialNumber);
        // A null time is written as -1, so a Date exactly 1 ms before the epoch would read back as
        // null.
        dest.writeLong(this.measureTime != null ? this.measureTime.getTime() : -1);
        // writeValue is used because bmi is boxed and may be null, which writeDouble cannot carry.
        dest.writeValue(this.bmi);
    }

    protected HeightMeasureResult(Parcel in) {
        this.mac = in.readString();
        this.gender = in.readInt();
        this.userId = in.readString();
        this.weight = in.readDouble();
        this.serialNumber = in.readString();
        long tmpMeasureTime = in.readLong();
        this.measureTime = tmpMeasureTime == -1 ? null : new Date(tmpMeasureTime);
        // Reads what writeValue wrote, giving null back when null was written.
        this.bmi = (Double) in.readValue(Double.class.getClassLoader());
    }

    /**
     * The Parcelable framework uses this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<HeightMeasureResult> CREATOR = new Parcelable.Creator<HeightMeasureResult>() {
        @Override
        public HeightMeasureResult createFromParcel(Parcel source) {
            return new HeightMeasureResult(source);
        }

        @Override
        public HeightMeasureResult[] newArray(int size) {
            return new HeightMeasureResult[size];
        }
    };

    public int getGender() {
        return gender;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setMeasureTime(Date measureTime) {
        this.measureTime = measureTime;
    }

    public void setBmi(Double bmi) {
        this.bmi = bmi;
    }
}
