// Stand-in for the Samsung Health SDK's HealthDataStore: the connection to Samsung Health on this device.
package com.samsung.android.sdk.healthdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Connects to the Samsung Health kept on this device (in memory): it is there once a run or a test
 * installs it with {@link #setInstalled}; else the connection fails with PLATFORM_NOT_INSTALLED.
 * Listeners are told on the main thread. The records inserted are kept in {@link #records()}.
 */
public class HealthDataStore {

    private static boolean installed;
    private static final List<HealthData> RECORDS = Collections.synchronizedList(new ArrayList<>());

    private final ConnectionListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connected;

    public HealthDataStore(Context context, ConnectionListener listener) {
        this.listener = listener;
    }

    /** Puts Samsung Health on the device (or takes it away); takes away what it stored. */
    public static void setInstalled(boolean value) {
        installed = value;
        RECORDS.clear();
        HealthPermissionManager.GRANTED.clear();
    }

    /** Every record inserted into Samsung Health on this device, oldest first. */
    public static List<HealthData> records() {
        return new ArrayList<>(RECORDS);
    }

    static void insert(HealthData data) {
        RECORDS.add(data);
    }

    boolean isConnected() {
        return connected;
    }

    public void connectService() {
        main.post(() -> {
            if (installed) {
                connected = true;
                listener.onConnected();
            } else {
                listener.onConnectionFailed(new HealthConnectionErrorResult(HealthConnectionErrorResult.PLATFORM_NOT_INSTALLED));
            }
        });
    }

    /** Ends the connection; the listener hears of lost connections only, not of this one. */
    public void disconnectService() {
        connected = false;
    }

    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }
}
