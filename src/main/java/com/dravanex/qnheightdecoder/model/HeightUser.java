/*
 * Parcelable description of a user bound to a device address. It is written and read in the order
 * mac, gender, userId, heightType, and both sides must keep that order.
 */
package com.dravanex.qnheightdecoder.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HeightUser implements Parcelable {
    private String mac;
    private int gender;
    private String userId;
    /**
     * Starts at 0 and, within this class, changes only when the object is rebuilt from a Parcel.
     */
    private int heightType = 0;
    public HeightUser() {
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    public String getMac() {
        return mac;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mac);
        dest.writeInt(this.gender);
        dest.writeString(this.userId);
        // heightType goes last, matching the final readInt in the Parcel constructor.
        dest.writeInt(this.heightType);
    }

    public static final Creator<HeightUser> CREATOR = new Creator<HeightUser>() {
        @Override
        public HeightUser createFromParcel(Parcel in) {
            return new HeightUser(in);
        }

        @Override
        public HeightUser[] newArray(int size) {
            return new HeightUser[size];
        }
    };

    public int getGender() {
        return gender;
    }

    public int getHeightType() {
        return heightType;
    }

    @Override
    public String toString() {
        // Prints heightType under the label HeightType.
        return "HeightUser{" +
                "mac='" + mac + '\'' +
                ", gender=" + gender +
                ", userId='" + userId + '\'' +
                ", HeightType=" + heightType +
                '}';
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them; reordering either side would
     * shift every later value.
     */
    protected HeightUser(Parcel in) {
        this.mac = in.readString();
        this.gender = in.readInt();
        this.userId = in.readString();
        this.heightType = in.readInt();
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

}
