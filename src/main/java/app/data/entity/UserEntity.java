/*
 * Holds one user's profile, body measurements and goals as a plain bean used in two ways: as the
 * greenDAO entity that the session's UserDao reads and writes, and as a Gson model whose
 * @SerializedName keys tie selected fields to fixed JSON names. Gson serializes by field, so the
 * fields without an annotation still go through it under whatever naming policy the Gson instance
 * uses. Every field has a plain getter and setter with no checks. The last few methods are aliases
 * that read or write other fields and hold no state of their own.
 */
package app.data.entity;
import com.google.gson.annotations.SerializedName;
/** Entity for a greenDAO table; fields are the table's columns. */
public class UserEntity {
    /**
     * Local row key, read and written through getId and setId. The JSON key "id" is bound to
     * serverId below, not to this field, so getId() gives the local key and never the server's id.
     */
    private Long rowId;
    /**
     * Server-side id, filled from the JSON key "id". getUserId() returns this same value, so the
     * two always agree.
     */
    @SerializedName("id")
    private Long serverId;
    @SerializedName("user_type")
    private Integer userType;
    /**
     * Starts at 0 rather than null. An entity built through the no-arg constructor (which Gson
     * uses when one exists) therefore keeps 0 when the JSON has no account_type key. An explicit
     * JSON null still replaces it with null, because the field is boxed. getStatus and setStatus
     * read and write this same field.
     */
    @SerializedName("account_type")
    private Integer accountType = 0;
    @SerializedName("category_type")
    private Integer categoryType;
    @SerializedName("account_name")
    private String accountName;
    @SerializedName("email")
    private String email;
    @SerializedName("phone")
    private String phone;
    @SerializedName("region_code")
    private String regionCode;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("avatar")
    private String avatar;
    /**
     * Has no JSON key and is separate from avatar. Setting one never changes the other, so code
     * that needs both must set both.
     */
    private String localAvatar;
    @SerializedName("gender")
    private Integer gender;
    @SerializedName("birthday")
    private java.util.Date birthday;
    @SerializedName("height")
    private Integer height;
    @SerializedName("height_unit")
    private Integer heightUnit;
    @SerializedName("weight_unit")
    private Integer weightUnit;
    @SerializedName("weight")
    private Float weight;
    @SerializedName("waistline")
    private Float waistline;
    @SerializedName("hip")
    private Float hip;
    @SerializedName("person_type")
    private Integer personType;
    private Integer activityLevel;
    private Integer bodyShape;
    private Integer bindStatus;
    private Integer calorieGoal;
    private Integer stepGoal;
    private String city;
    private String country;
    private String language;
    private java.util.Date createTime;
    private java.util.Date updateTime;
    private java.util.Date weightUpdateTime;
    private Integer dataSource;
    private Integer deviceUserIndex;
    /**
     * Bound to the JSON key "method", not to a name derived from the field. Renaming the field
     * leaves the wire format as it is, while changing the key string changes what is read and
     * written.
     */
    @SerializedName("method")
    private Integer measureMethod;
    private String remark;
    private String signature;
    private String userKey;
    private Integer syncStatus;
    /**
     * Filled from "weight_goal". targetWeight further down is a separate field without a JSON key,
     * and nothing in this class copies one into the other. The same split holds for goalBodyFat
     * ("bodyfat_goal") and targetBodyFat.
     */
    @SerializedName("weight_goal")
    private Float goalWeight;
    @SerializedName("bodyfat_goal")
    private Float goalBodyFat;
    /**
     * startWeight has no JSON key, while initialWeight below is filled from "initial_weight". The
     * class keeps the two independent, so reading one never reflects a write to the other.
     */
    private Float startWeight;
    private Float lastWeight;
    private Float lastBodyFat;
    private java.util.Date measureTime;
    @SerializedName("initial_weight")
    private Float initialWeight;
    @SerializedName("initial_bodyfat")
    private Float initialBodyFat;
    @SerializedName("reach_goal_weight_flag")
    private Integer reachGoalWeightFlag;
    @SerializedName("reach_goal_bodyfat_flag")
    private Integer reachGoalBodyFatFlag;
    @SerializedName("weighing_mode")
    private Integer weighingMode;
    @SerializedName("dump_flag")
    private Integer dumpFlag;
    /**
     * Primitive int, unlike the boxed flags around it. It starts at 0 and getAllowNotificationFlag
     * can never return null. Gson skips a JSON null for a primitive field, so a null in the
     * payload leaves the current value in place instead of clearing it.
     */
    @SerializedName("allow_notification_flag")
    private int allowNotificationFlag;
    /**
     * Filled from the JSON key "password_present_flag"; the accessors are getPasswordFlag and
     * setPasswordFlag.
     */
    @SerializedName("password_present_flag")
    private Integer passwordFlag;
    private Float targetWeight;
    private Float targetBodyFat;
    private Integer type;
    private String goalTime;
    private Integer goalType;
    private Integer goalStep;
    private String goalDate;

    public UserEntity() {
    }

    /**
     * Returns the local row key (rowId), not the server id. Use getUserId or getServerId for the
     * value that came from JSON "id".
     */
    public Long getId() {
        return rowId;
    }

    public void setId(Long rowId) {
        this.rowId = rowId;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public Integer getAccountType() {
        return accountType;
    }

    public void setAccountType(Integer accountType) {
        this.accountType = accountType;
    }

    public Integer getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(Integer categoryType) {
        this.categoryType = categoryType;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLocalAvatar() {
        return localAvatar;
    }

    public void setLocalAvatar(String localAvatar) {
        this.localAvatar = localAvatar;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public java.util.Date getBirthday() {
        return birthday;
    }

    public void setBirthday(java.util.Date birthday) {
        this.birthday = birthday;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getHeightUnit() {
        return heightUnit;
    }

    public void setHeightUnit(Integer heightUnit) {
        this.heightUnit = heightUnit;
    }

    public Integer getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(Integer weightUnit) {
        this.weightUnit = weightUnit;
    }

    public Float getWeight() {
        return weight;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public Float getWaistline() {
        return waistline;
    }

    public void setWaistline(Float waistline) {
        this.waistline = waistline;
    }

    public Float getHip() {
        return hip;
    }

    public void setHip(Float hip) {
        this.hip = hip;
    }

    public Integer getPersonType() {
        return personType;
    }

    public void setPersonType(Integer personType) {
        this.personType = personType;
    }

    public Integer getActivityLevel() {
        return activityLevel;
    }

    public void setActivityLevel(Integer activityLevel) {
        this.activityLevel = activityLevel;
    }

    public Integer getBodyShape() {
        return bodyShape;
    }

    public void setBodyShape(Integer bodyShape) {
        this.bodyShape = bodyShape;
    }

    public Integer getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(Integer bindStatus) {
        this.bindStatus = bindStatus;
    }

    public Integer getCalorieGoal() {
        return calorieGoal;
    }

    public void setCalorieGoal(Integer calorieGoal) {
        this.calorieGoal = calorieGoal;
    }

    public Integer getStepGoal() {
        return stepGoal;
    }

    public void setStepGoal(Integer stepGoal) {
        this.stepGoal = stepGoal;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public java.util.Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(java.util.Date createTime) {
        this.createTime = createTime;
    }

    public java.util.Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(java.util.Date updateTime) {
        this.updateTime = updateTime;
    }

    public java.util.Date getWeightUpdateTime() {
        return weightUpdateTime;
    }

    public void setWeightUpdateTime(java.util.Date weightUpdateTime) {
        this.weightUpdateTime = weightUpdateTime;
    }

    public Integer getDataSource() {
        return dataSource;
    }

    public void setDataSource(Integer dataSource) {
        this.dataSource = dataSource;
    }

    public Integer getDeviceUserIndex() {
        return deviceUserIndex;
    }

    public void setDeviceUserIndex(Integer deviceUserIndex) {
        this.deviceUserIndex = deviceUserIndex;
    }

    public Integer getMeasureMethod() {
        return measureMethod;
    }

    public void setMeasureMethod(Integer measureMethod) {
        this.measureMethod = measureMethod;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public Integer getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(Integer syncStatus) {
        this.syncStatus = syncStatus;
    }

    public Float getGoalWeight() {
        return goalWeight;
    }

    public void setGoalWeight(Float goalWeight) {
        this.goalWeight = goalWeight;
    }

    public Float getGoalBodyFat() {
        return goalBodyFat;
    }

    public void setGoalBodyFat(Float goalBodyFat) {
        this.goalBodyFat = goalBodyFat;
    }

    public Float getStartWeight() {
        return startWeight;
    }

    public void setStartWeight(Float startWeight) {
        this.startWeight = startWeight;
    }

    public Float getLastWeight() {
        return lastWeight;
    }

    public void setLastWeight(Float lastWeight) {
        this.lastWeight = lastWeight;
    }

    public Float getLastBodyFat() {
        return lastBodyFat;
    }

    public void setLastBodyFat(Float lastBodyFat) {
        this.lastBodyFat = lastBodyFat;
    }

    public java.util.Date getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(java.util.Date measureTime) {
        this.measureTime = measureTime;
    }

    public Float getInitialWeight() {
        return initialWeight;
    }

    public void setInitialWeight(Float initialWeight) {
        this.initialWeight = initialWeight;
    }

    public Float getInitialBodyFat() {
        return initialBodyFat;
    }

    public void setInitialBodyFat(Float initialBodyFat) {
        this.initialBodyFat = initialBodyFat;
    }

    public Integer getReachGoalWeightFlag() {
        return reachGoalWeightFlag;
    }

    public void setReachGoalWeightFlag(Integer reachGoalWeightFlag) {
        this.reachGoalWeightFlag = reachGoalWeightFlag;
    }

    public Integer getReachGoalBodyFatFlag() {
        return reachGoalBodyFatFlag;
    }

    public void setReachGoalBodyFatFlag(Integer reachGoalBodyFatFlag) {
        this.reachGoalBodyFatFlag = reachGoalBodyFatFlag;
    }

    public Integer getWeighingMode() {
        return weighingMode;
    }

    public void setWeighingMode(Integer weighingMode) {
        this.weighingMode = weighingMode;
    }

    public Integer getDumpFlag() {
        return dumpFlag;
    }

    public void setDumpFlag(Integer dumpFlag) {
        this.dumpFlag = dumpFlag;
    }

    public int getAllowNotificationFlag() {
        return allowNotificationFlag;
    }

    public void setAllowNotificationFlag(int allowNotificationFlag) {
        this.allowNotificationFlag = allowNotificationFlag;
    }

    public Integer getPasswordFlag() {
        return passwordFlag;
    }

    public void setPasswordFlag(Integer passwordFlag) {
        this.passwordFlag = passwordFlag;
    }

    public Float getTargetWeight() {
        return targetWeight;
    }

    public void setTargetWeight(Float targetWeight) {
        this.targetWeight = targetWeight;
    }

    public Float getTargetBodyFat() {
        return targetBodyFat;
    }

    public void setTargetBodyFat(Float targetBodyFat) {
        this.targetBodyFat = targetBodyFat;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getGoalTime() {
        return goalTime;
    }

    public void setGoalTime(String goalTime) {
        this.goalTime = goalTime;
    }

    public Integer getGoalType() {
        return goalType;
    }

    public void setGoalType(Integer goalType) {
        this.goalType = goalType;
    }

    public Integer getGoalStep() {
        return goalStep;
    }

    public void setGoalStep(Integer goalStep) {
        this.goalStep = goalStep;
    }

    public String getGoalDate() {
        return goalDate;
    }

    public void setGoalDate(String goalDate) {
        this.goalDate = goalDate;
    }

    /** The server id of the user. */
    public Long getUserId() {
        // Goes through the getter rather than the field, so a subclass overriding getServerId
        // changes this result as well.
        return getServerId();
    }

    /** The login of the account (its email). */
    public String getAccount() {
        // No fallback to phone or accountName: when only a phone was stored, this returns whatever
        // email holds, possibly null.
        return getEmail();
    }

    /**
     * Returns nickName with no fallback, so it is null when no nick name was set, even if
     * accountName is present. Like the other aliases here it has no backing field, so Gson, which
     * reads fields, never writes a key for it.
     */
    public String getName() {
        return getNickName();
    }

    /** The kind of account the row belongs to: the same value as accountType. */
    public Integer getStatus() {
        return getAccountType();
    }

    /**
     * Writes accountType directly. For example, setStatus(2) makes getAccountType() return 2 and
     * replaces the initial 0, and account_type then serializes as 2.
     */
    public void setStatus(Integer status) {
        setAccountType(status);
    }

}
