// Stand-in for the qnble scanner's BleScanService (com.dravanex.qnble.scanner): scans for the simulated devices a run or a test puts in reach.
package com.dravanex.qnble.scanner;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A scan under an id: local broadcasts action_start_scan (extra_scan_id), then action_device_appear
 * (extra_device_appear, a {@link ScanResult}) for each device in reach, and action_stop_scan when it is stopped or
 * its duration (ScanManager's config) ends.
 */
public class BleScanService {
    private static final Map<String, ScanResult> IN_REACH = new LinkedHashMap<>();
    private static final Map<String, Runnable> RUNNING = new LinkedHashMap<>();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** Puts an advertising device in reach of every scan. */
    public static synchronized void putInReach(ScanResult result) {
        IN_REACH.put(result.getMac().toUpperCase(), result);
    }

    public static synchronized void removeFromReach(String mac) {
        IN_REACH.remove(mac.toUpperCase());
    }

    public static synchronized void startScan(final Context context, final String scanId) {
        final Context app = context.getApplicationContext();
        stopTimer(scanId);
        send(app, new Intent("action_start_scan").putExtra("extra_scan_id", scanId));
        final List<ScanResult> seen = new ArrayList<>(IN_REACH.values());
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (!RUNNING.containsKey(scanId)) return;
                for (ScanResult result : seen) {
                    send(app, new Intent("action_device_appear").putExtra("extra_device_appear", result));
                }
            }
        });
        Runnable end = new Runnable() {
            @Override
            public void run() {
                stopScan(app, scanId);
            }
        };
        RUNNING.put(scanId, end);
        HANDLER.postDelayed(end, ScanManager.getInstance().getConfig().getDuration());
    }

    public static synchronized void stopScan(Context context, String scanId) {
        if (stopTimer(scanId)) {
            send(context.getApplicationContext(), new Intent("action_stop_scan").putExtra("extra_scan_id", scanId));
        }
    }

    private static boolean stopTimer(String scanId) {
        Runnable end = RUNNING.remove(scanId);
        if (end != null) HANDLER.removeCallbacks(end);
        return end != null;
    }

    private static void send(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
