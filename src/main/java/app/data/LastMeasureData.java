/*
 * Holds one weighing record as a flat bean with a getter and setter per field, and lets Gson map
 * it to and from JSON through the @SerializedName keys. Fields without an annotation (id,
 * dataType, personType, onlineType) travel under their Java names, and Gson skips transient fields
 * in both directions. A few values answer to two names: getLocalFlag and getOnlineType share one
 * field, and getBodyFat, getSubFat, getVisceralFat and getFfm forward to getBodyfat, getSubfat,
 * getVisfat and getLbm. No setter checks or converts anything; each stores exactly what it
 * receives, null included.
 */
package app.data;
import com.google.gson.annotations.SerializedName;
/** Entity for a greenDAO table; fields are the table's columns. */
public class LastMeasureData {
    /**
     * Local key with no annotation, so Gson binds it to the JSON key "id"; the server's own id
     * arrives separately under "server_id" and lands in serverId.
     */
    private Long id;
    @SerializedName("server_id")
    private Long serverId;
    /**
     * The JSON key "b_user_id" fills userId; a record without that key keeps userId null.
     */
    @SerializedName("b_user_id")
    private Long userId;
    @SerializedName("scale_name")
    private String scaleName;
    @SerializedName("internal_model")
    private String internalModel;
    @SerializedName("mac")
    private String mac;
    /**
     * Boxed Float, so a missing "weight" key leaves it null rather than 0, and unboxing that null
     * into a float throws NullPointerException; the same holds for every Float, Integer and Long
     * field in this class.
     */
    @SerializedName("weight")
    private Float weight;
    @SerializedName("bodyfat")
    private Float bodyfat;
    @SerializedName("subfat")
    private Float subfat;
    /**
     * Integer while the surrounding readings are Float, so Gson accepts only whole-number JSON
     * here: 9 or 9.0 parse, while 9.5 fails with a syntax exception.
     */
    @SerializedName("visfat")
    private Integer visfat;
    @SerializedName("water")
    private Float water;
    @SerializedName("bmr")
    private Float bmr;
    /**
     * Read from the lower-case key "bodyage", and like visfat it takes whole numbers only.
     */
    @SerializedName("bodyage")
    private Integer bodyAge;
    @SerializedName("muscle")
    private Float muscle;
    @SerializedName("bmi")
    private Float bmi;
    @SerializedName("bone")
    private Float bone;
    @SerializedName("protein")
    private Float protein;
    /**
     * The JSON key "sinew" fills skeletalMuscle; the per-part sinew fields further down have keys
     * of their own and are not summed into it.
     */
    @SerializedName("sinew")
    private Float skeletalMuscle;
    /**
     * The key "fat_free_weight" fills lbm, and getFfm and setFfm reach this same field.
     */
    @SerializedName("fat_free_weight")
    private Float lbm;
    /**
     * Taken from "body_shape" as a plain Integer; this class gives no meaning to its values.
     */
    @SerializedName("body_shape")
    private Integer bodyShapeType;
    @SerializedName("score")
    private Float score;
    @SerializedName("gender")
    private Integer gender;
    /**
     * Kept as the string the JSON carried; nothing here parses it or checks its format.
     */
    @SerializedName("birthday")
    private String birthday;
    /**
     * height is a Float from "height", independent of the double stature field below; setting one
     * leaves the other unchanged.
     */
    @SerializedName("height")
    private Float height;
    /**
     * The JSON key "person_type" fills userType, not personType; personType has no annotation and
     * binds only to a JSON key spelled "personType".
     */
    @SerializedName("person_type")
    private Integer userType;
    @SerializedName("waistline")
    private Float waistline;
    @SerializedName("hip")
    private Float hip;
    /**
     * resistance comes from "resistance" and resistanceTrueValue from "actual_resistance"; they
     * are separate fields, and nothing here copies one into the other.
     */
    @SerializedName("resistance")
    private Integer resistance;
    /**
     * Filled from "sec_resistance"; the value under "actual_sec_resistance" goes to
     * resistance500TrueValue instead.
     */
    @SerializedName("sec_resistance")
    private Integer resistance500;
    /**
     * Stored as received, with no unit conversion; the zone travels beside it as a separate string
     * in timeZone.
     */
    @SerializedName("time_stamp")
    private Long timeStamp;
    @SerializedName("time_zone")
    private String timeZone;
    @SerializedName("sport_flag")
    private Integer sportFlag;
    @SerializedName("actual_resistance")
    private Integer resistanceTrueValue;
    @SerializedName("actual_sec_resistance")
    private Integer resistance500TrueValue;
    @SerializedName("cardiac_index")
    private Float heartIndex;
    @SerializedName("heart_rate")
    private Integer heartRate;
    /**
     * No annotation, so Gson binds it to the JSON key "dataType".
     */
    private Integer dataType;
    @SerializedName("scale_type")
    private Integer scaleType;
    private Integer personType;
    @SerializedName("method")
    private Integer method;
    /**
     * Written by both setOnlineType and setLocalFlag; whichever runs last decides what
     * getOnlineType and getLocalFlag return.
     */
    private Integer onlineType;
    /**
     * leftWeight and rightWeight are separate from weight, and nothing here checks that they add
     * up to it.
     */
    @SerializedName("left_weight")
    private Float leftWeight;
    @SerializedName("right_weight")
    private Float rightWeight;
    /**
     * Only a label string; the weight fields are not converted when it changes.
     */
    @SerializedName("weight_unit")
    private String weightUnit;
    /**
     * Five body-fat readings, one per body part (two arms, two legs, trunk), each null until its
     * key appears.
     */
    @SerializedName("bodyfat_left_arm")
    private Float bodyFatLeftArm;
    @SerializedName("bodyfat_left_leg")
    private Float bodyFatLeftLeg;
    @SerializedName("bodyfat_right_arm")
    private Float bodyFatRightArm;
    @SerializedName("bodyfat_right_leg")
    private Float bodyFatRightLeg;
    @SerializedName("bodyfat_trunk")
    private Float bodyFatTrunk;
    /**
     * Five sinew readings by body part; their JSON keys begin with "sinew_", so they do not
     * collide with the whole-body "sinew" key on skeletalMuscle.
     */
    @SerializedName("sinew_trunk")
    private Float sinewTrunk;
    @SerializedName("sinew_left_arm")
    private Float sinewLeftArm;
    @SerializedName("sinew_left_leg")
    private Float sinewLeftLeg;
    @SerializedName("sinew_right_arm")
    private Float sinewRightArm;
    @SerializedName("sinew_right_leg")
    private Float sinewRightLeg;
    /**
     * The per-part resistance readings are Float, unlike the whole-body resistance fields, which
     * are Integer.
     */
    @SerializedName("resistance20_left_arm")
    private Float resistance20LeftArm;
    @SerializedName("resistance20_left_leg")
    private Float resistance20LeftLeg;
    @SerializedName("resistance20_right_arm")
    private Float resistance20RightArm;
    @SerializedName("resistance20_right_leg")
    private Float resistance20RightLeg;
    @SerializedName("resistance20_trunk")
    private Float resistance20Trunk;
    /**
     * A second set of five per-part resistance readings, under keys starting with "resistance100_"
     * rather than "resistance20_".
     */
    @SerializedName("resistance100_left_arm")
    private Float resistance100LeftArm;
    @SerializedName("resistance100_left_leg")
    private Float resistance100LeftLeg;
    @SerializedName("resistance100_right_arm")
    private Float resistance100RightArm;
    @SerializedName("resistance100_right_leg")
    private Float resistance100RightLeg;
    @SerializedName("resistance100_trunk")
    private Float resistance100Trunk;
    /**
     * Boxed Integer taken from "pregnant_flag"; null means the key was absent.
     */
    @SerializedName("pregnant_flag")
    private Integer pregnantFlag;
    /**
     * A primitive double, so a missing "stature" key leaves 0.0, and a reader cannot tell an
     * absent value from zero.
     */
    @SerializedName("stature")
    private double stature;
    /** 1: the body fat of this weighing is not sent to Fitbit (not stored). */
    private transient Integer uploadFat;
    /** The standard weight and body fat the record was judged against (not stored; 0 when not known). */
    private transient float standardWeight;
    /**
     * Transient like standardWeight, so Gson neither writes it out nor fills it from JSON.
     */
    private transient float standardBodyFat;

    /**
     * Returns a primitive, so callers never get null from it.
     */
    public float getStandardWeight() {
        return standardWeight;
    }

    public float getStandardBodyFat() {
        return standardBodyFat;
    }

    /**
     * The public no-argument constructor lets Gson create an empty record and then fill its fields
     * by reflection.
     */
    public LastMeasureData() {
    }

    public Integer getUploadFat() {
        return uploadFat;
    }

    /**
     * Accepts any Integer, null included; because the field is transient, the value does not
     * survive a round trip through Gson.
     */
    public void setUploadFat(Integer uploadFat) {
        this.uploadFat = uploadFat;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getScaleName() {
        return scaleName;
    }

    public void setScaleName(String scaleName) {
        this.scaleName = scaleName;
    }

    public String getInternalModel() {
        return internalModel;
    }

    public void setInternalModel(String internalModel) {
        this.internalModel = internalModel;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Float getWeight() {
        return weight;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public Float getBodyfat() {
        return bodyfat;
    }

    public void setBodyfat(Float bodyfat) {
        this.bodyfat = bodyfat;
    }

    public Float getSubfat() {
        return subfat;
    }

    public void setSubfat(Float subfat) {
        this.subfat = subfat;
    }

    public Integer getVisfat() {
        return visfat;
    }

    public void setVisfat(Integer visfat) {
        this.visfat = visfat;
    }

    public Float getWater() {
        return water;
    }

    public void setWater(Float water) {
        this.water = water;
    }

    public Float getBmr() {
        return bmr;
    }

    public void setBmr(Float bmr) {
        this.bmr = bmr;
    }

    public Integer getBodyAge() {
        return bodyAge;
    }

    public void setBodyAge(Integer bodyAge) {
        this.bodyAge = bodyAge;
    }

    public Float getMuscle() {
        return muscle;
    }

    public void setMuscle(Float muscle) {
        this.muscle = muscle;
    }

    public Float getBmi() {
        return bmi;
    }

    public void setBmi(Float bmi) {
        this.bmi = bmi;
    }

    public Float getBone() {
        return bone;
    }

    public void setBone(Float bone) {
        this.bone = bone;
    }

    public Float getProtein() {
        return protein;
    }

    public void setProtein(Float protein) {
        this.protein = protein;
    }

    public Float getSkeletalMuscle() {
        return skeletalMuscle;
    }

    public void setSkeletalMuscle(Float skeletalMuscle) {
        this.skeletalMuscle = skeletalMuscle;
    }

    public Float getLbm() {
        return lbm;
    }

    public void setLbm(Float lbm) {
        this.lbm = lbm;
    }

    public Integer getBodyShapeType() {
        return bodyShapeType;
    }

    public void setBodyShapeType(Integer bodyShapeType) {
        this.bodyShapeType = bodyShapeType;
    }

    public Float getScore() {
        return score;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Float getHeight() {
        return height;
    }

    public void setHeight(Float height) {
        this.height = height;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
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

    public Integer getResistance() {
        return resistance;
    }

    public void setResistance(Integer resistance) {
        this.resistance = resistance;
    }

    public Integer getResistance500() {
        return resistance500;
    }

    public void setResistance500(Integer resistance500) {
        this.resistance500 = resistance500;
    }

    /**
     * The raw Long is returned as stored; no formatting or time-zone adjustment happens here.
     */
    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /** The mapper marks a record made on this device here; the unsynced query reads it as Online_type. */
    public Integer getLocalFlag() {
        // Returns onlineType itself, so this always matches getOnlineType.
        return onlineType;
    }

    /**
     * Writes onlineType, replacing anything set through setOnlineType.
     */
    public void setLocalFlag(Integer localFlag) {
        this.onlineType = localFlag;
    }

    public Integer getSportFlag() {
        return sportFlag;
    }

    public void setSportFlag(Integer sportFlag) {
        this.sportFlag = sportFlag;
    }

    public Integer getResistanceTrueValue() {
        return resistanceTrueValue;
    }

    public void setResistanceTrueValue(Integer resistanceTrueValue) {
        this.resistanceTrueValue = resistanceTrueValue;
    }

    public Integer getResistance500TrueValue() {
        return resistance500TrueValue;
    }

    public void setResistance500TrueValue(Integer resistance500TrueValue) {
        this.resistance500TrueValue = resistance500TrueValue;
    }

    public Float getHeartIndex() {
        return heartIndex;
    }

    public void setHeartIndex(Float heartIndex) {
        this.heartIndex = heartIndex;
    }

    public Integer getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(Integer heartRate) {
        this.heartRate = heartRate;
    }

    public Integer getDataType() {
        return dataType;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    public Integer getScaleType() {
        return scaleType;
    }

    public void setScaleType(Integer scaleType) {
        this.scaleType = scaleType;
    }

    public Integer getPersonType() {
        return personType;
    }

    public void setPersonType(Integer personType) {
        this.personType = personType;
    }

    public Integer getMethod() {
        return method;
    }

    public void setMethod(Integer method) {
        this.method = method;
    }

    /**
     * Reads the same field as getLocalFlag.
     */
    public Integer getOnlineType() {
        return onlineType;
    }

    /**
     * Writes the same field as setLocalFlag; a later call to either setter replaces this value.
     */
    public void setOnlineType(Integer onlineType) {
        this.onlineType = onlineType;
    }

    public Float getLeftWeight() {
        return leftWeight;
    }

    public void setLeftWeight(Float leftWeight) {
        this.leftWeight = leftWeight;
    }

    public Float getRightWeight() {
        return rightWeight;
    }

    public void setRightWeight(Float rightWeight) {
        this.rightWeight = rightWeight;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public Float getBodyFatLeftArm() {
        return bodyFatLeftArm;
    }

    public void setBodyFatLeftArm(Float bodyFatLeftArm) {
        this.bodyFatLeftArm = bodyFatLeftArm;
    }

    public Float getBodyFatLeftLeg() {
        return bodyFatLeftLeg;
    }

    public void setBodyFatLeftLeg(Float bodyFatLeftLeg) {
        this.bodyFatLeftLeg = bodyFatLeftLeg;
    }

    public Float getBodyFatRightArm() {
        return bodyFatRightArm;
    }

    public void setBodyFatRightArm(Float bodyFatRightArm) {
        this.bodyFatRightArm = bodyFatRightArm;
    }

    public Float getBodyFatRightLeg() {
        return bodyFatRightLeg;
    }

    public void setBodyFatRightLeg(Float bodyFatRightLeg) {
        this.bodyFatRightLeg = bodyFatRightLeg;
    }

    public Float getBodyFatTrunk() {
        return bodyFatTrunk;
    }

    public void setBodyFatTrunk(Float bodyFatTrunk) {
        this.bodyFatTrunk = bodyFatTrunk;
    }

    public Float getSinewTrunk() {
        return sinewTrunk;
    }

    public void setSinewTrunk(Float sinewTrunk) {
        this.sinewTrunk = sinewTrunk;
    }

    public Float getSinewLeftArm() {
        return sinewLeftArm;
    }

    public void setSinewLeftArm(Float sinewLeftArm) {
        this.sinewLeftArm = sinewLeftArm;
    }

    public Float getSinewLeftLeg() {
        return sinewLeftLeg;
    }

    public void setSinewLeftLeg(Float sinewLeftLeg) {
        this.sinewLeftLeg = sinewLeftLeg;
    }

    public Float getSinewRightArm() {
        return sinewRightArm;
    }

    public void setSinewRightArm(Float sinewRightArm) {
        this.sinewRightArm = sinewRightArm;
    }

    public Float getSinewRightLeg() {
        return sinewRightLeg;
    }

    public void setSinewRightLeg(Float sinewRightLeg) {
        this.sinewRightLeg = sinewRightLeg;
    }

    public Float getResistance20LeftArm() {
        return resistance20LeftArm;
    }

    public void setResistance20LeftArm(Float resistance20LeftArm) {
        this.resistance20LeftArm = resistance20LeftArm;
    }

    public Float getResistance20LeftLeg() {
        return resistance20LeftLeg;
    }

    public void setResistance20LeftLeg(Float resistance20LeftLeg) {
        this.resistance20LeftLeg = resistance20LeftLeg;
    }

    public Float getResistance20RightArm() {
        return resistance20RightArm;
    }

    public void setResistance20RightArm(Float resistance20RightArm) {
        this.resistance20RightArm = resistance20RightArm;
    }

    public Float getResistance20RightLeg() {
        return resistance20RightLeg;
    }

    public void setResistance20RightLeg(Float resistance20RightLeg) {
        this.resistance20RightLeg = resistance20RightLeg;
    }

    public Float getResistance20Trunk() {
        return resistance20Trunk;
    }

    public void setResistance20Trunk(Float resistance20Trunk) {
        this.resistance20Trunk = resistance20Trunk;
    }

    public Float getResistance100LeftArm() {
        return resistance100LeftArm;
    }

    public void setResistance100LeftArm(Float resistance100LeftArm) {
        this.resistance100LeftArm = resistance100LeftArm;
    }

    public Float getResistance100LeftLeg() {
        return resistance100LeftLeg;
    }

    public void setResistance100LeftLeg(Float resistance100LeftLeg) {
        this.resistance100LeftLeg = resistance100LeftLeg;
    }

    public Float getResistance100RightArm() {
        return resistance100RightArm;
    }

    public void setResistance100RightArm(Float resistance100RightArm) {
        this.resistance100RightArm = resistance100RightArm;
    }

    public Float getResistance100RightLeg() {
        return resistance100RightLeg;
    }

    public void setResistance100RightLeg(Float resistance100RightLeg) {
        this.resistance100RightLeg = resistance100RightLeg;
    }

    public Float getResistance100Trunk() {
        return resistance100Trunk;
    }

    public void setResistance100Trunk(Float resistance100Trunk) {
        this.resistance100Trunk = resistance100Trunk;
    }

    public Integer getPregnantFlag() {
        return pregnantFlag;
    }

    public void setPregnantFlag(Integer pregnantFlag) {
        this.pregnantFlag = pregnantFlag;
    }

    /**
     * Returns 0.0 when stature was never set, never null.
     */
    public double getStature() {
        return stature;
    }

    /**
     * Takes a primitive double, so null cannot be passed in.
     */
    public void setStature(double stature) {
        this.stature = stature;
    }

    /**
     * Goes through getBodyfat rather than the field, so both names always return the same value;
     * Gson works on fields, so the JSON key stays "bodyfat".
     */
    public Float getBodyFat() {
        return getBodyfat();
    }

    /**
     * Forwards to setBodyfat, so writing under either name changes the one field.
     */
    public void setBodyFat(Float value) {
        setBodyfat(value);
    }

    /**
     * Alias for getSubfat; the JSON key stays "subfat".
     */
    public Float getSubFat() {
        return getSubfat();
    }

    public void setSubFat(Float value) {
        setSubfat(value);
    }

    /**
     * Alias for getVisfat that keeps its Integer type, so it may return null.
     */
    public Integer getVisceralFat() {
        return getVisfat();
    }

    public void setVisceralFat(Integer value) {
        setVisfat(value);
    }

    /**
     * Reads lbm through getLbm, which is the same value the JSON carries as "fat_free_weight".
     */
    public Float getFfm() {
        return getLbm();
    }

    /**
     * Writes lbm through setLbm, so getLbm, getFfm and the "fat_free_weight" JSON value all change
     * together.
     */
    public void setFfm(Float value) {
        setLbm(value);
    }

}
