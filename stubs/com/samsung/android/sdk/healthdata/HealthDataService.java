// Stand-in for the Samsung Health SDK's HealthDataService: the SDK's start-up.
package com.samsung.android.sdk.healthdata;

import android.content.Context;

/** Starts the SDK for the app; the stand-in needs nothing set up. */
public class HealthDataService {

    public void initialize(Context context) {
    }
}
