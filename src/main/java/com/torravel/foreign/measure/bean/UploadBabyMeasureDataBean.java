/*
 * Holds one growth record to upload, with a getter and setter per private field; the getters keep
 * the snake_case names, such as getUser_id. BabyMeasureDataModel carries the same fields under the
 * same JSON names, plus growth_record_id, which this class has no field for.
 */
package com.torravel.foreign.measure.bean;

/** A baby growth record as it is sent to the server (field names are the JSON keys). */
public class UploadBabyMeasureDataBean {
    /**
     * Every field is a boxed type, so a value that is never set stays null instead of 0. The
     * model's fields default to 0, 0f or an empty string.
     */
    private Long user_id;
    /**
     * Kept apart from timestamp; each setter fills only its own field.
     */
    private Long record_timestamp;
    private Long timestamp;
    private Float weight;
    private Float height;
    private Float headline;
    private String picture;
    private String mac;

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public Long getRecord_timestamp() {
        return record_timestamp;
    }

    public void setRecord_timestamp(Long record_timestamp) {
        this.record_timestamp = record_timestamp;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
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

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
