/*
 * A user's answer to the terms: the user id, whether they agreed, when, and an upload status code,
 * all boxed and nullable; two extra getters return timeStamp and userId under other spellings.
 */
package app.model;
/** Entity for a greenDAO table; fields are the table's columns. */
public class UserTermsEntity {
    private Long id;
    private Long userId;
    private Boolean is_agree;
    private Long timeStamp;
    private Integer uploadStatus;

    public UserTermsEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Boolean getIs_agree() {
        return is_agree;
    }

    public void setIs_agree(Boolean is_agree) {
        this.is_agree = is_agree;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Integer getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(Integer uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    /**
     * Returns the same timeStamp field as getTimeStamp, so setting it changes what both getters
     * return.
     */
    public Long getTimestamp() {
        return getTimeStamp();
    }

    /**
     * Returns the userId field under an underscore spelling.
     */
    public Long getUser_id() {
        return getUserId();
    }

}
