/*
 * Holds one field of a Samsung Health record as a type, key and text value; SHealthDataInserter
 * reads the type to choose how to parse the value.
 */
package app.health.sync;

public class SHealthInsertData {
    /**
     * 1 means the value is parsed as a long; any other number means it is parsed as a float.
     */
    private int dataType;

    /**
     * dataType对应的value的key
     */
    private String dataKey;

    /**
     * key 对应的value
     */
    private String dataValue;

    public SHealthInsertData(int dataType, String dataKey, String dataValue) {
        this.dataType = dataType;
        this.dataKey = dataKey;
        this.dataValue = dataValue;
    }

    public int getDataType() {
        return dataType;
    }

    public String getDataKey() {
        return dataKey;
    }

    public String getDataValue() {
        return dataValue;
    }

    @Override
    public String toString() {
        return "SHealthDataForInsert{" +
                "type=" + dataType +
                ", key='" + dataKey + '\'' +
                ", value='" + dataValue + '\'' +
                '}';
    }
}
