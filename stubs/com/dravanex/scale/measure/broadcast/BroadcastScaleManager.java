// Stand-in for the scale SDK's one-to-one broadcast scale manager (com.dravanex.scale.measure.broadcast).
package com.dravanex.scale.measure.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.scanner.ScanResult;

/**
 * Follows one broadcast scale (a scale that sends its weights in adverts, no connection): {@link #startScan} scans
 * for broadcast scales and tells the callback each weight they advertise, {@link #connect} follows the MAC given
 * (the callback is told when that scale is in reach), and {@link #disconnect} lets it go and ends the scan.
 * <p>
 * The simulated broadcast scale ({@link #putInReach}) advertises as "QS1" in the layout ScaleBleUtils reads as
 * type 124: 02 01 06, then manufacturer data of 27 bytes (company 0xFFFF, AA BB, weight x100 as two bytes high
 * first, a byte whose bit 0 says steady, ..., FF FF FF where a phone that follows it would be named, its model
 * low byte first near the end).
 */
public class BroadcastScaleManager {
    private static final String SCAN_ID = "broadcast_scale_scan";
    private final BroadcastScaleCallback callback;
    private static String followed;
    private static BroadcastReceiver weights;

    private BroadcastScaleManager(BroadcastScaleCallback callback) {
        this.callback = callback;
    }

    public static BroadcastScaleManager getInstance(BroadcastScaleCallback callback) {
        return new BroadcastScaleManager(callback);
    }

    public void startScan(Context context) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        if (weights != null) manager.unregisterReceiver(weights);
        weights = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                ScanResult result = intent.getParcelableExtra("extra_device_appear");
                byte[] bytes = result == null ? null : result.getScanRecord().getBytes();
                if (!"QS1".equals(result == null ? null : result.getLocalName()) || bytes == null || bytes.length < 31
                        || (bytes[7] & 0xFF) != 0xAA || (bytes[8] & 0xFF) != 0xBB) return;
                double weight = (((bytes[9] & 0xFF) << 8) | (bytes[10] & 0xFF)) / 100.0;
                callback.onWeight(weight, (bytes[11] & 1) == 1);
            }
        };
        manager.registerReceiver(weights, new IntentFilter("action_device_appear"));
        BleScanService.startScan(context, SCAN_ID);
    }

    public void connect(Context context, String mac, String internalModel, int type) {
        followed = mac;
        BleScanService.startScan(context, SCAN_ID);
        if (BleScanService.isInReach(mac)) {
            callback.onConnected();
        }
    }

    public void disconnect(Context context) {
        BleScanService.stopScan(context, SCAN_ID);
        if (weights != null) {
            LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(weights);
            weights = null;
        }
        if (followed != null) {
            followed = null;
            callback.onDisconnected();
        }
    }

    /** Puts a broadcast scale in reach advertising [weight] kg (steady or still settling); again: a new weight. */
    public static void putInReach(String mac, String internalModel, double weight, boolean steady) {
        byte[] out = new byte[31];
        byte[] head = {0x02, 0x01, 0x06, 0x1B, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xAA, (byte) 0xBB};
        System.arraycopy(head, 0, out, 0, head.length);
        int w = (int) Math.round(weight * 100);
        out[9] = (byte) (w >> 8);
        out[10] = (byte) w;
        out[11] = (byte) (steady ? 1 : 0);
        out[19] = out[20] = out[21] = (byte) 0xFF;
        int m = Integer.parseInt(internalModel, 16);
        out[27] = (byte) m;
        out[28] = (byte) (m >> 8);
        BleScanService.putInReach(new ScanResult(mac, "QS1", "QS1", -60, out));
    }
}
