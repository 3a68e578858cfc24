// Stand-in for the Samsung Health SDK's HealthDevice: a device that data comes from.
package com.samsung.android.sdk.healthdata;

/** A source device of health data, known by its uuid. */
public class HealthDevice {

    private final String uuid;
    private final String model;

    HealthDevice(String uuid, String model) {
        this.uuid = uuid;
        this.model = model;
    }

    public String getUuid() {
        return uuid;
    }

    public String getModel() {
        return model;
    }
}
