/*
 * One row per app user and Wi-Fi scale (by mac): WspUserSync writes the user's slot on the scale,
 * the key the server gave, the measuring method, and whether the server holds the row and its
 * latest change.
 */
package app.model;
/** Entity for a greenDAO table; fields are the table's columns. */
public class BelsaFenInfo {
    private Long id;
    private String scaleUserId;
    private String userId;
    private String mac;
    /**
     * The slot number registerUser returned; when null, zero or below, WspUserSync registers the
     * user again.
     */
    private Integer index;
    private Integer key;
    /**
     * False from creation until createWspBelsaFen reports success.
     */
    private Boolean hasUpload;
    private Integer method;
    /**
     * Set false when the method is changed on the scale, then true once updateWspBelsaFen
     * succeeds; a new row starts true.
     */
    private Boolean hasModify;

    public BelsaFenInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getScaleUserId() {
        return scaleUserId;
    }

    public void setScaleUserId(String scaleUserId) {
        this.scaleUserId = scaleUserId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Integer getKey() {
        return key;
    }

    public void setKey(Integer key) {
        this.key = key;
    }

    public Boolean getHasUpload() {
        return hasUpload;
    }

    public void setHasUpload(Boolean hasUpload) {
        this.hasUpload = hasUpload;
    }

    public Integer getMethod() {
        return method;
    }

    public void setMethod(Integer method) {
        this.method = method;
    }

    public Boolean getHasModify() {
        return hasModify;
    }

    public void setHasModify(Boolean hasModify) {
        this.hasModify = hasModify;
    }

}
