// Stand-in for the BLE scanner SDK's BleScanService (com.dravanex.qnble.scanner): scans by local broadcasts.
package com.dravanex.qnble.scanner;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Starts and stops scans by id. No radio: the devices heard are those a run or a test puts in reach
 * ({@link #putInReach}). A started scan sends "action_start_scan" (extra_scan_id), then each device in reach as
 * "action_device_appear" (extra_device_appear, a {@link ScanResult}), as does a device put in reach while a scan
 * runs; a stop sends "action_stop_scan". All as local broadcasts, delivered on the main thread.
 */
public class BleScanService {
    private static final Map<String, ScanResult> inReach = new LinkedHashMap<>();
    private static final Set<String> scans = new LinkedHashSet<>();
    private static Context appContext;

    /** Puts a device in reach (replacing one with the same MAC). */
    public static synchronized void putInReach(ScanResult result) {
        inReach.put(result.getMac(), result);
        if (appContext != null && !scans.isEmpty()) {
            announce(appContext, result);
        }
    }

    public static synchronized boolean isInReach(String mac) {
        return inReach.containsKey(mac);
    }

    public static synchronized void removeFromReach(String mac) {
        inReach.remove(mac);
    }

    /** No device in reach, no scan running. */
    public static synchronized void clearReach() {
        inReach.clear();
        scans.clear();
    }

    public static void startScan(Context context, String scanId) {
        startScan(context, scanId, false);
    }

    public static synchronized void startScan(Context context, String scanId, boolean restart) {
        appContext = context.getApplicationContext();
        scans.add(scanId);
        send(appContext, new Intent("action_start_scan").putExtra("extra_scan_id", scanId));
        for (ScanResult result : new ArrayList<>(inReach.values())) {
            announce(appContext, result);
        }
    }

    public static synchronized void stopScan(Context context, String scanId) {
        if (scans.remove(scanId)) {
            send(context.getApplicationContext(), new Intent("action_stop_scan").putExtra("extra_scan_id", scanId));
        }
    }

    public static synchronized boolean isScanning(String scanId) {
        return scans.contains(scanId);
    }

    private static void announce(Context context, ScanResult result) {
        send(context, new Intent("action_device_appear").putExtra("extra_device_appear", result));
    }

    private static void send(final Context context, final Intent intent) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
    }

}
