/*
 * Gson-mapped record of a named string setting, with its owning user id and a removable flag. Gson
 * builds it through the no-argument constructor, and code can also build it directly with all five
 * values.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class SystemConfig {
    private Long id;
    @SerializedName("name")
    private String name;
    @SerializedName("value")
    private String value;
    @SerializedName("user_id")
    private Long userId;
    @SerializedName("removable")
    private Integer removable;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getRemovable() {
        return removable;
    }

    public Long getUserId() {
        return userId;
    }

    public String getValue() {
        return value;
    }

    public SystemConfig(Long id, String name, String value, Long userId, Integer removable) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.userId = userId;
        this.removable = removable;
    }

    public SystemConfig() {
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setRemovable(Integer removable) {
        this.removable = removable;
    }
}
