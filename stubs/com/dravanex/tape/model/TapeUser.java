// Stand-in for the girth tape SDK's TapeUser (com.dravanex.tape.model): the user a tape measures, with the tape's name, model and MAC.
package com.dravanex.tape.model;

/** The measured user and the tape; its three getters keep the SDK's names as the app calls them. */
public class TapeUser {
    public int userId;
    private final String name;
    private final String model;
    private final String mac;

    public TapeUser(int userId, String name, String model, String mac) {
        this.userId = userId;
        this.name = name;
        this.model = model;
        this.mac = mac;
    }

    private int gender;
    private double height;
    private java.util.Date birthday;

    /** The measured user's sex, height (cm) and birthday, as the tape decoder copies them into each reading. */
    public void setProfile(int gender, double height, java.util.Date birthday) {
        this.gender = gender;
        this.height = height;
        this.birthday = birthday;
    }

    public int getGender() { return gender; }

    public double getHeight() { return height; }

    public java.util.Date getBirthday() { return birthday; }

    public String getUserId() { return String.valueOf(userId); }

    /** The tape's name. */
    public String a() { return name; }

    /** The tape's internal model. */
    public String b() { return model; }

    /** The tape's MAC address. */
    public String c() { return mac; }
}
