/*
 * Plain holder for one girth measurement of a user: when it was taken and in which time zone, the
 * device it came from, a value and unit code for each body part, with separate right-side fields
 * for arm, thigh and calf, plus a whr value and two type codes. The class only stores and returns
 * fields; it computes nothing.
 */
package app.core.main.data.entity;
/** Entity for a greenDAO table; fields are the table's columns. */
public class GirthRecord {
    /**
     * id and girthId are two separate identifiers; neither setter touches the other, so a copy
     * must set both.
     */
    private Long id;
    private Long girthId;
    private Long userId;
    /**
     * Kept beside timeZone as a separate column, so code that moves one value must move the other
     * too.
     */
    private Long timeStamp;
    private String timeZone;
    /**
     * mac, scaleName and internalModel describe the source device and are each null until set.
     */
    private String mac;
    private String scaleName;
    private String internalModel;
    /**
     * Each body part is a Float value paired with an Integer unit code; reading one without its
     * unit loses the meaning of the number.
     */
    private Float shoulderValue;
    private Integer shoulderUnit;
    /**
     * armValue is paired with rightArmValue; the same split holds for thigh and calf, but not for
     * shoulder, chest, waist or hip.
     */
    private Float armValue;
    private Integer armUnit;
    private Float rightArmValue;
    private Integer rightArmUnit;
    private Float chestValue;
    private Integer chestUnit;
    private Float waistValue;
    private Integer waistUnit;
    private Float hipValue;
    private Integer hipUnit;
    private Float thighValue;
    private Integer thighUnit;
    private Float rightThighValue;
    private Integer rightThighUnit;
    private Float calfValue;
    private Integer calfUnit;
    private Float rightCalfValue;
    private Integer rightCalfUnit;
    /**
     * whrValue is the only measured Float without a unit field of its own.
     */
    private Float whrValue;
    /**
     * Two Integer codes stored as given; nothing here checks their range.
     */
    private Integer statusType;
    private Integer onlineType;

    /**
     * Leaves every field null, including all value and unit pairs, until the setters fill them.
     */
    public GirthRecord() {
    }

    /**
     * Boxed return: a null id unboxed into a long throws NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getGirthId() {
        return girthId;
    }

    public void setGirthId(Long girthId) {
        this.girthId = girthId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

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

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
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

    /**
     * Null when never set, so callers comparing values should test for null first.
     */
    public Float getShoulderValue() {
        return shoulderValue;
    }

    public void setShoulderValue(Float shoulderValue) {
        this.shoulderValue = shoulderValue;
    }

    public Integer getShoulderUnit() {
        return shoulderUnit;
    }

    public void setShoulderUnit(Integer shoulderUnit) {
        this.shoulderUnit = shoulderUnit;
    }

    public Float getArmValue() {
        return armValue;
    }

    public void setArmValue(Float armValue) {
        this.armValue = armValue;
    }

    public Integer getArmUnit() {
        return armUnit;
    }

    public void setArmUnit(Integer armUnit) {
        this.armUnit = armUnit;
    }

    public Float getRightArmValue() {
        return rightArmValue;
    }

    public void setRightArmValue(Float rightArmValue) {
        this.rightArmValue = rightArmValue;
    }

    public Integer getRightArmUnit() {
        return rightArmUnit;
    }

    public void setRightArmUnit(Integer rightArmUnit) {
        this.rightArmUnit = rightArmUnit;
    }

    public Float getChestValue() {
        return chestValue;
    }

    public void setChestValue(Float chestValue) {
        this.chestValue = chestValue;
    }

    public Integer getChestUnit() {
        return chestUnit;
    }

    public void setChestUnit(Integer chestUnit) {
        this.chestUnit = chestUnit;
    }

    /**
     * Waist and hip are stored as plain values; no ratio between them is worked out in this class.
     */
    public Float getWaistValue() {
        return waistValue;
    }

    public void setWaistValue(Float waistValue) {
        this.waistValue = waistValue;
    }

    public Integer getWaistUnit() {
        return waistUnit;
    }

    public void setWaistUnit(Integer waistUnit) {
        this.waistUnit = waistUnit;
    }

    public Float getHipValue() {
        return hipValue;
    }

    public void setHipValue(Float hipValue) {
        this.hipValue = hipValue;
    }

    public Integer getHipUnit() {
        return hipUnit;
    }

    public void setHipUnit(Integer hipUnit) {
        this.hipUnit = hipUnit;
    }

    public Float getThighValue() {
        return thighValue;
    }

    public void setThighValue(Float thighValue) {
        this.thighValue = thighValue;
    }

    public Integer getThighUnit() {
        return thighUnit;
    }

    public void setThighUnit(Integer thighUnit) {
        this.thighUnit = thighUnit;
    }

    public Float getRightThighValue() {
        return rightThighValue;
    }

    public void setRightThighValue(Float rightThighValue) {
        this.rightThighValue = rightThighValue;
    }

    public Integer getRightThighUnit() {
        return rightThighUnit;
    }

    public void setRightThighUnit(Integer rightThighUnit) {
        this.rightThighUnit = rightThighUnit;
    }

    public Float getCalfValue() {
        return calfValue;
    }

    public void setCalfValue(Float calfValue) {
        this.calfValue = calfValue;
    }

    public Integer getCalfUnit() {
        return calfUnit;
    }

    public void setCalfUnit(Integer calfUnit) {
        this.calfUnit = calfUnit;
    }

    public Float getRightCalfValue() {
        return rightCalfValue;
    }

    public void setRightCalfValue(Float rightCalfValue) {
        this.rightCalfValue = rightCalfValue;
    }

    public Integer getRightCalfUnit() {
        return rightCalfUnit;
    }

    public void setRightCalfUnit(Integer rightCalfUnit) {
        this.rightCalfUnit = rightCalfUnit;
    }

    /**
     * Returned as stored; this getter does not derive it from waistValue or hipValue.
     */
    public Float getWhrValue() {
        return whrValue;
    }

    public void setWhrValue(Float whrValue) {
        this.whrValue = whrValue;
    }

    public Integer getStatusType() {
        return statusType;
    }

    public void setStatusType(Integer statusType) {
        this.statusType = statusType;
    }

    public Integer getOnlineType() {
        return onlineType;
    }

    /**
     * Like the other setters it assigns without validation, so any code, null included, is kept.
     */
    public void setOnlineType(Integer onlineType) {
        this.onlineType = onlineType;
    }

}
