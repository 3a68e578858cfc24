/*
 * Holds one secret key string for a userId and mac, under a generated id; every field is a
 * nullable reference type with a plain getter and setter.
 */
package app.model;
/** Entity for a greenDAO table; fields are the table's columns. */
public class EncryptionKeyRecord {
    private Long id;
    private String userId;
    private String mac;
    /**
     * Kept as given; nothing here checks or changes it.
     */
    private String secretKey;

    public EncryptionKeyRecord() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

}
