/*
 * Holds one user's health summary for one day as a plain data object: step, distance and calorie
 * figures, sleep start and end times with sleep stage durations, heart-rate values, activity and
 * exercise totals, and free-form record strings for sport, sleep and heart rate. Gson maps each
 * annotated field to the snake_case key in its @SerializedName, so the JSON names are set only by
 * those annotations. Every field is a boxed type and nothing fills in defaults, so a missing key
 * or an unset value stays null and callers must check before unboxing.
 */
package app.health.model;

import com.google.gson.annotations.SerializedName;

public class DailyHealthRecord {

    private Long rowId;
    /**
     * The serialized key is exactly "server_row_id". Renaming the Java field leaves the key
     * unchanged, but editing the annotation string stops existing payloads from filling this
     * field.
     */
    @SerializedName("server_row_id")
    private Long serverRowId;
    /**
     * The field is named userId in Java but is serialized as "b_user_id", so any lookup by JSON
     * key must use the annotated name.
     */
    @SerializedName("b_user_id")
    private Long userId;
    @SerializedName("day_time_stamp")
    private Long dayTimeStamp;
    @SerializedName("created_at")
    private Long createdAt;
    @SerializedName("updated_at")
    private Long updatedAt;

    @SerializedName("distance")
    private Double distance;
    @SerializedName("burn_calories")
    private Integer burnCalories;
    @SerializedName("walk_step")
    private Integer walkStep;
    /**
     * sportRecord, sleepRecord and heartRateRecord are kept as raw strings. This class never
     * parses them, so their format is whatever the writer put in.
     */
    @SerializedName("sport_record")
    private String sportRecord;

    /**
     * The class does not check that the sleep end comes after the sleep start, or how the stage
     * durations relate to the span between them.
     */
    @SerializedName("sleep_start_time")
    private Long sleepStartTime;
    @SerializedName("sleep_end_time")
    private Long sleepEndTime;
    @SerializedName("deep_sleep_time")
    private Integer deepSleepTime;
    @SerializedName("light_sleep_time")
    private Integer lightSleepTime;
    @SerializedName("conscious_sleep_time")
    private Integer consciousSleepTime;
    @SerializedName("sleep_record")
    private String sleepRecord;

    @SerializedName("current_heart_rate")
    private Integer currentHeartRate;
    @SerializedName("average_heart_rate")
    private Integer averageHeartRate;
    @SerializedName("rest_heart_rate")
    private Integer restHeartRate;
    @SerializedName("heart_rate_record")
    private String heartRateRecord;

    @SerializedName("total_active_time")
    private Integer totalActiveTime;

    /**
     * The exercise values are stored exactly as given, with no range check.
     */
    @SerializedName("peak_exercise")
    private Integer peakExercise;
    /**
     * The key is split as "cardiopul_monary_exercise" while the field is cardiopulmonaryExercise.
     * Gson matches only this exact string, so the key must stay as written for payloads to fill
     * the field.
     */
    @SerializedName("cardiopul_monary_exercise")
    private Integer cardiopulmonaryExercise;
    @SerializedName("fat_exercise")
    private Integer fatExercise;

    /**
     * The no-argument constructor lets Gson and setter-based code start from an empty record with
     * every field null.
     */
    public DailyHealthRecord() {
    }

    /**
     * The getters and setters are plain field accessors with no validation, so a null passed in is
     * stored as is.
     */
    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setDayTimeStamp(Long dayTimeStamp) {
        this.dayTimeStamp = dayTimeStamp;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public void setServerRowId(Long serverRowId) {
        this.serverRowId = serverRowId;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setSleepStartTime(Long sleepStartTime) {
        this.sleepStartTime = sleepStartTime;
    }

    public Long getDayTimeStamp() {
        return dayTimeStamp;
    }

    public Integer getDeepSleepTime() {
        return deepSleepTime;
    }

    public Double getDistance() {
        return distance;
    }

    public void setTotalActiveTime(Integer totalActiveTime) {
        this.totalActiveTime = totalActiveTime;
    }

    public void setWalkStep(Integer walkStep) {
        this.walkStep = walkStep;
    }

    public Long getRowId() {
        return rowId;
    }

    public Integer getLightSleepTime() {
        return lightSleepTime;
    }

    public Integer getPeakExercise() {
        return peakExercise;
    }

    public Integer getRestHeartRate() {
        return restHeartRate;
    }

    public Long getServerRowId() {
        return serverRowId;
    }

    public Long getSleepEndTime() {
        return sleepEndTime;
    }

    public String getSleepRecord() {
        return sleepRecord;
    }

    public Long getSleepStartTime() {
        return sleepStartTime;
    }

    public String getSportRecord() {
        return sportRecord;
    }

    public Integer getTotalActiveTime() {
        return totalActiveTime;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public Integer getWalkStep() {
        return walkStep;
    }

    /**
     * Assigns all 24 fields by position. Many neighbouring parameters share a type, such as the
     * run of Integer sleep and heart-rate values, so a swapped argument still compiles and
     * silently lands in the wrong field.
     */
    public DailyHealthRecord(Long rowId, Long serverRowId, Long userId, Long dayTimeStamp, Long createdAt,
                             Long updatedAt, Double distance, Integer burnCalories, Integer walkStep,
                             String sportRecord, Long sleepStartTime, Long sleepEndTime, Integer deepSleepTime,
                             Integer lightSleepTime, Integer consciousSleepTime, String sleepRecord,
                             Integer currentHeartRate, Integer averageHeartRate, Integer restHeartRate, String heartRateRecord,
                             Integer totalActiveTime, Integer peakExercise, Integer cardiopulmonaryExercise, Integer fatExercise) {
        // The assignments follow the parameter list one to one, which lets the two lists be
        // checked side by side when a field is added.
        this.rowId = rowId;
        this.serverRowId = serverRowId;
        this.userId = userId;
        this.dayTimeStamp = dayTimeStamp;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.distance = distance;
        this.burnCalories = burnCalories;
        this.walkStep = walkStep;
        this.sportRecord = sportRecord;
        this.sleepStartTime = sleepStartTime;
        this.sleepEndTime = sleepEndTime;
        this.deepSleepTime = deepSleepTime;
        this.lightSleepTime = lightSleepTime;
        this.consciousSleepTime = consciousSleepTime;
        this.sleepRecord = sleepRecord;
        this.currentHeartRate = currentHeartRate;
        this.averageHeartRate = averageHeartRate;
        this.restHeartRate = restHeartRate;
        this.heartRateRecord = heartRateRecord;
        this.totalActiveTime = totalActiveTime;
        this.peakExercise = peakExercise;
        this.cardiopulmonaryExercise = cardiopulmonaryExercise;
        this.fatExercise = fatExercise;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public Integer getBurnCalories() {
        return burnCalories;
    }

    public void setConsciousSleepTime(Integer consciousSleepTime) {
        this.consciousSleepTime = consciousSleepTime;
    }

    public Integer getConsciousSleepTime() {
        return consciousSleepTime;
    }

    public void setSleepEndTime(Long sleepEndTime) {
        this.sleepEndTime = sleepEndTime;
    }

    public Integer getCurrentHeartRate() {
        return currentHeartRate;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setPeakExercise(Integer peakExercise) {
        this.peakExercise = peakExercise;
    }

    public void setRestHeartRate(Integer restHeartRate) {
        this.restHeartRate = restHeartRate;
    }

    public Integer getFatExercise() {
        return fatExercise;
    }

    public String getHeartRateRecord() {
        return heartRateRecord;
    }

    public Integer getAverageHeartRate() {
        return averageHeartRate;
    }

    public void setBurnCalories(Integer burnCalories) {
        this.burnCalories = burnCalories;
    }

    public void setSportRecord(String sportRecord) {
        this.sportRecord = sportRecord;
    }

    public Integer getCardiopulmonaryExercise() {
        return cardiopulmonaryExercise;
    }

    public void setCurrentHeartRate(Integer currentHeartRate) {
        this.currentHeartRate = currentHeartRate;
    }

    public void setDeepSleepTime(Integer deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public void setFatExercise(Integer fatExercise) {
        this.fatExercise = fatExercise;
    }

    public void setLightSleepTime(Integer lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }

    public void setAverageHeartRate(Integer averageHeartRate) {
        this.averageHeartRate = averageHeartRate;
    }

    public void setSleepRecord(String sleepRecord) {
        this.sleepRecord = sleepRecord;
    }

    public void setCardiopulmonaryExercise(Integer cardiopulmonaryExercise) {
        this.cardiopulmonaryExercise = cardiopulmonaryExercise;
    }

    public void setHeartRateRecord(String heartRateRecord) {
        this.heartRateRecord = heartRateRecord;
    }
}
