// Stand-in for the wristband SDK's WristMsg (com.dravanex.wrist.model): a notification to show on the band.
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Text, title and app type of a notification; setters and getters keep the SDK's one-letter names. */
public class WristMsg implements Parcelable {
    private String text = "";
    private String title = "";
    private int type;

    public WristMsg() {
    }

    /** The notification's text. */
    public void a(String text) { this.text = text; }

    /** The notification's title. */
    public void b(String title) { this.title = title; }

    /** The app type the band shows an icon for. */
    public void a(int type) { this.type = type; }

    public String b() { return title; }

    public String c() { return text; }

    public int a() { return type; }

    @Override
    public String toString() {
        return "WristMsg{type=" + type + ", title=" + title + ", text=" + text + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(title);
        dest.writeInt(type);
    }

    public static final Creator<WristMsg> CREATOR = new Creator<WristMsg>() {
        @Override
        public WristMsg createFromParcel(Parcel in) {
            WristMsg msg = new WristMsg();
            msg.text = in.readString();
            msg.title = in.readString();
            msg.type = in.readInt();
            return msg;
        }

        @Override
        public WristMsg[] newArray(int size) {
            return new WristMsg[size];
        }
    };
}
