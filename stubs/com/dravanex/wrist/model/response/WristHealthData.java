// Stand-in for the wristband SDK's WristHealthData (com.dravanex.wrist.model.response): one day of data as DataParser decodes it from the band.
package com.dravanex.wrist.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One day of the band's data. Getters a–t keep the SDK's names (alphabetical by field): average/current/rest heart
 * rate, user id, calories, exercise minutes, sleep minutes and times, distance, steps, and the three records
 * ("min,..;" lists of heart rate, sleep and sport); b/c/d(String) replace the heart-rate, sleep and sport records.
 */
public class WristHealthData implements Parcelable {
    public int avgHR;
    public String userId = "";
    public int burnCal;
    public int cardio;
    public int consciousSleep;
    public int currentHR;
    public long dayTimeStamp;
    public int deep;
    public double distance;
    public int fat;
    public String hrRecord = "";
    public int light;
    public int peak;
    public int restHR;
    public long sleepEnd;
    public String sleepRecord = "";
    public long sleepStart;
    public String sportRecord = "";
    public int totalActive;
    public int walkStep;

    public WristHealthData() {
    }

    public int a() { return avgHR; }
    public String b() { return userId; }
    public int c() { return burnCal; }
    public int d() { return cardio; }
    public int e() { return consciousSleep; }
    public int f() { return currentHR; }
    public long g() { return dayTimeStamp; }
    public int h() { return deep; }
    public double i() { return distance; }
    public int j() { return fat; }
    public String k() { return hrRecord; }
    public int l() { return light; }
    public int m() { return peak; }
    public int n() { return restHR; }
    public long o() { return sleepEnd; }
    public String p() { return sleepRecord; }
    public long q() { return sleepStart; }
    public String r() { return sportRecord; }
    public int s() { return totalActive; }
    public int t() { return walkStep; }

    public void b(String hrRecord) { this.hrRecord = hrRecord; }
    public void c(String sleepRecord) { this.sleepRecord = sleepRecord; }
    public void d(String sportRecord) { this.sportRecord = sportRecord; }

    /** The record as text (the SDK's u()). */
    public String u() { return toString(); }

    @Override
    public String toString() {
        return "WristHealthData{day=" + dayTimeStamp + ", steps=" + walkStep + ", kcal=" + burnCal + ", distance="
                + distance + ", deep=" + deep + ", light=" + light + ", hr=" + currentHR + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(avgHR); out.writeString(userId); out.writeInt(burnCal); out.writeInt(cardio);
        out.writeInt(consciousSleep); out.writeInt(currentHR); out.writeLong(dayTimeStamp); out.writeInt(deep);
        out.writeDouble(distance); out.writeInt(fat); out.writeString(hrRecord); out.writeInt(light);
        out.writeInt(peak); out.writeInt(restHR); out.writeLong(sleepEnd); out.writeString(sleepRecord);
        out.writeLong(sleepStart); out.writeString(sportRecord); out.writeInt(totalActive); out.writeInt(walkStep);
    }

    public static final Creator<WristHealthData> CREATOR = new Creator<WristHealthData>() {
        @Override
        public WristHealthData createFromParcel(Parcel in) {
            WristHealthData d = new WristHealthData();
            d.avgHR = in.readInt(); d.userId = in.readString(); d.burnCal = in.readInt(); d.cardio = in.readInt();
            d.consciousSleep = in.readInt(); d.currentHR = in.readInt(); d.dayTimeStamp = in.readLong();
            d.deep = in.readInt(); d.distance = in.readDouble(); d.fat = in.readInt(); d.hrRecord = in.readString();
            d.light = in.readInt(); d.peak = in.readInt(); d.restHR = in.readInt(); d.sleepEnd = in.readLong();
            d.sleepRecord = in.readString(); d.sleepStart = in.readLong(); d.sportRecord = in.readString();
            d.totalActive = in.readInt(); d.walkStep = in.readInt();
            return d;
        }

        @Override
        public WristHealthData[] newArray(int size) {
            return new WristHealthData[size];
        }
    };
}
