package com.torravel.foreign.measure.bean;

/**
 * A Wi-Fi scale user slot as it is sent to the server (scale_users/create_scale_user and
 * update_scale_user); the field names are the JSON keys.
 */
public class UploadBelsaFenBean {
    private Integer key;
    private Integer index;
    private String user_id;
    private String mac;
    private Integer method;

    public Integer getKey() {
        return key;
    }

    public void setKey(Integer key) {
        this.key = key;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Integer getMethod() {
        return method;
    }

    public void setMethod(Integer method) {
        this.method = method;
    }
}
