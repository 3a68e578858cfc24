// Stand-in for the wristband SDK's WristGoal (com.dravanex.wrist.model): the band's daily goal.
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/** The daily calorie goal (set with the SDK's a(int)). */
public class WristGoal implements Parcelable {
    private int calories;

    public WristGoal() {
    }

    public void a(int calories) { this.calories = calories; }

    public int a() { return calories; }

    @Override
    public String toString() {
        return "WristGoal{calories=" + calories + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(calories);
    }

    public static final Creator<WristGoal> CREATOR = new Creator<WristGoal>() {
        @Override
        public WristGoal createFromParcel(Parcel in) {
            WristGoal goal = new WristGoal();
            goal.calories = in.readInt();
            return goal;
        }

        @Override
        public WristGoal[] newArray(int size) {
            return new WristGoal[size];
        }
    };
}
