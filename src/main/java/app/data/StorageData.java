/*
 * Keeps one raw scale reading as text: weight, time stamp, two resistance values, heart rate and a
 * pregnant flag are all Strings, beside a Long key and the scale's mac, each with a getter and
 * setter.
 */
package app.data;
/** Entity for a greenDAO table; fields are the table's columns. */
public class StorageData {
    private Long id;
    private String mac;
    /**
     * Stored as text, so any arithmetic needs a parse first; a null or non-numeric string fails at
     * that parse, not in this setter.
     */
    private String weight;
    private String timestamp;
    /**
     * resistance and secResistance are independent strings, and nothing here requires both to be
     * set.
     */
    private String resistance;
    private String secResistance;
    private String heartRate;
    private String pregnantFlag;

    public StorageData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getResistance() {
        return resistance;
    }

    public void setResistance(String resistance) {
        this.resistance = resistance;
    }

    public String getSecResistance() {
        return secResistance;
    }

    public void setSecResistance(String secResistance) {
        this.secResistance = secResistance;
    }

    public String getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public String getPregnantFlag() {
        return pregnantFlag;
    }

    public void setPregnantFlag(String pregnantFlag) {
        this.pregnantFlag = pregnantFlag;
    }

}
