/*
 * Holds one baby measurement row with boxed columns that can be null, and adds two readers derived
 * from record_timestamp, which is in seconds. getRecordDay truncates that value to local midnight
 * and getRecordTime returns it unchanged. Both treat a null record_timestamp as 0.
 */
package app.health.core.data.entity;
/** Entity for a greenDAO table; fields are the table's columns. */
public class BabyMeasureRecord {
    private Long id;
    private Long growth_record_id;
    private Long userId;
    /**
     * timestamp and record_timestamp are separate columns, and only record_timestamp feeds the
     * derived getters below.
     */
    private Long timestamp;
    private Long record_timestamp;
    private String picture;
    private Float weight;
    private Float height;
    private Float headline;
    private Integer onlineType;
    private Integer state;
    private String mac;

    public BabyMeasureRecord() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getGrowth_record_id() {
        return growth_record_id;
    }

    public void setGrowth_record_id(Long growth_record_id) {
        this.growth_record_id = growth_record_id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getRecord_timestamp() {
        return record_timestamp;
    }

    public void setRecord_timestamp(Long record_timestamp) {
        this.record_timestamp = record_timestamp;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public Float getWeight() {
        return weight;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public Float getHeight() {
        return height;
    }

    public void setHeight(Float height) {
        this.height = height;
    }

    public Float getHeadline() {
        return headline;
    }

    public void setHeadline(Float headline) {
        this.headline = headline;
    }

    public Integer getOnlineType() {
        return onlineType;
    }

    public void setOnlineType(Integer onlineType) {
        this.onlineType = onlineType;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }


    /** The day (its midnight, in seconds) the record is of, from record_timestamp. */
    public long getRecordDay() {
        // The result depends on the device's default time zone, because the fields are cleared in
        // local time.
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Seconds are scaled to milliseconds. A null counts as epoch 0, whose local midnight is
        // not 0 outside UTC: in a UTC+2 zone it is −7200.
        c.setTimeInMillis(record_timestamp == null ? 0 : record_timestamp * 1000);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        // Worked example in a UTC zone: 90000 s becomes 90000000 ms, which is 01:00 of the second
        // day. Clearing the fields gives 86400000 ms, which is returned as 86400.
        return c.getTimeInMillis() / 1000;
    }

    /** The moment (seconds) the record is of. */
    public long getRecordTime() {
        // Null is mapped to 0, so callers never get null but cannot tell a missing time from epoch
        // 0.
        return record_timestamp == null ? 0 : record_timestamp;
    }
}
