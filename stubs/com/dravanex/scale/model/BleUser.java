// Stand-in for the scale SDK's BleUser (com.dravanex.scale.model): the user a weighing is computed for.
package com.dravanex.scale.model;

import java.util.Calendar;
import java.util.Date;

/** The person on the scale: gender 1 male, 0 female; height in cm; birthday; last weight and body fat. */
public class BleUser {
    private String userId;
    private int height;
    private int gender;
    private Date birthday;
    private int userIndex;
    private int athleteType;
    private int userKey;
    private double weight;
    private double bodyfat;
    private String adjustTag;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public Date getBirthday() { return birthday; }
    public void setBirthday(Date birthday) { this.birthday = birthday; }
    public int getUserIndex() { return userIndex; }
    public void setUserIndex(int userIndex) { this.userIndex = userIndex; }
    public int getAthleteType() { return athleteType; }
    public void setAthleteType(int athleteType) { this.athleteType = athleteType; }
    public int getUserKey() { return userKey; }
    public void setUserKey(int userKey) { this.userKey = userKey; }
    public double getWeight() { return weight; }
    public void setWeight(double weight) { this.weight = weight; }
    public double getBodyfat() { return bodyfat; }
    public void setBodyfat(double bodyfat) { this.bodyfat = bodyfat; }

    /** When set, the app leaves the measured resistances as they are (no adjustment). */
    public String getAdjustTag() { return adjustTag; }
    public void setAdjustTag(String adjustTag) { this.adjustTag = adjustTag; }

    /** Age in whole years on the given day (0 without a birthday). */
    public int getAge(Date on) {
        if (birthday == null) return 0;
        Calendar b = Calendar.getInstance();
        b.setTime(birthday);
        Calendar d = Calendar.getInstance();
        d.setTime(on);
        int age = d.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        if (d.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) age--;
        return Math.max(age, 0);
    }

    public int getAge() {
        return getAge(new Date());
    }
}
