// Stand-in for the Samsung Health SDK's HealthData: one record's values.
package com.samsung.android.sdk.healthdata;

import java.util.LinkedHashMap;
import java.util.Map;

/** A record: its source device and its values by key. */
public class HealthData {

    private String sourceDevice;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setSourceDevice(String uuid) {
        sourceDevice = uuid;
    }

    public String getSourceDevice() {
        return sourceDevice;
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public long getLong(String key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).longValue() : 0;
    }

    public float getFloat(String key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).floatValue() : 0;
    }

    public boolean has(String key) {
        return values.containsKey(key);
    }
}
