// Stand-in for the Samsung Health SDK's HealthDeviceManager: the devices Samsung Health knows.
package com.samsung.android.sdk.healthdata;

import android.os.Build;

/** Answers this phone as the local device. */
public class HealthDeviceManager {

    public HealthDeviceManager(HealthDataStore store) {
    }

    public HealthDevice getLocalDevice() {
        return new HealthDevice("local-" + Build.SERIAL, Build.MODEL);
    }
}
