// Stand-in for the Wi-Fi scale SDK's UserInfo (com.dravanex.scale.wsp): a user as sent to the scale.
package com.dravanex.scale.wsp.model.send;

import java.util.Date;

/** A user for a Wi-Fi scale's slot (gender 0 male, 1 female, as the scale counts). */
public class UserInfo {
    private String userId;
    private int height;
    private int gender;
    private Date birthday;
    private int userIndex;
    private int athleteType;
    private int userKey;
    private double weight;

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
}
