package com.torravel.foreign.user.model;

import java.io.Serializable;
import java.util.Date;

/** A user of the account (the owner, a family member or a baby) as the screens use it. */
public class UserModel implements Serializable, Cloneable {
    /** The local row id. */
    public long id;
    /** The server's id of the user. */
    public long userId;
    public Long serverId;
    public String email;
    public String accountName;
    public String nickName;
    public String avatar;
    public String localAvatar;
    public String phone;
    public String regionCode;
    public Integer gender = 0;
    public Date birthday;
    public Integer height = 0;
    public Integer heightUnit;
    public Integer weightUnit;
    public Float weight;
    public Float waistline;
    public Float hip;
    public Integer personType = 0;
    public Integer categoryType;
    public Float targetWeight;
    public Float targetBodyFat;
    public Float initialWeight;
    public Float initialBodyFat;
    public String remark;
    public String userKey;
    public Date createTime;
    public Date updateTime;
    public Date weightUpdateTime;
    public Integer deviceUserIndex;
    public Integer stepGoal;
    public Integer calorieGoal;
    public Integer bindStatus;
    public String language;
    public Integer weighingMode = 0;
    public Integer syncStatus;
    public Integer measureMethod;
    public String facebookAccount;
    public String twitterAccount;
    public String lineAccount;
    /** The brand whose mall the user sees (the user id under which key_show_brand_mall is kept). */
    public long brandId;
    /** The account's allow_notification_flag as the user-type switch sets it: 1 on, 0 off. */
    public int userType;

    /** Whether the user is the one picked in a list (the assign-data list). */
    public boolean selected;

    /** Shows the user's head picture, or the default one of the user's sex. */
    public void loadAvatar(android.widget.ImageView imageView) {
        int defaultRes = gender != null && gender == 1 ? cz.umax.uscale.R.drawable.avatar_man : cz.umax.uscale.R.drawable.avatar_woman;
        com.torravel.foreign.other.image.ImageUtils.INSTANCE.displayImage(avatar, imageView, defaultRes);
    }

    public boolean isUserTypeEnabled() {
        return userType == 1;
    }

    /** The name shown for the user: the nickname, else the account name. */
    public String getShowName() {
        return nickName != null && !nickName.isEmpty() ? nickName : accountName;
    }

    /** Whether this is the account's own (main) user. */
    public boolean isMainUser() {
        UserModel master = UserManager.INSTANCE.getMasterUser();
        return master != null && master.userId == userId;
    }

    /** A shallow copy, to edit without touching the cached user. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
