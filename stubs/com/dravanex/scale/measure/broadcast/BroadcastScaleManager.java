// Stand-in for the scale SDK's one-to-one broadcast scale manager (com.dravanex.scale.measure.broadcast).
package com.dravanex.scale.measure.broadcast;

import android.content.Context;

import com.dravanex.qnble.scanner.BleScanService;

/**
 * Follows one broadcast scale (a scale that sends its weights in adverts, no connection): {@link #startScan} scans
 * for it, {@link #connect} follows the MAC given (the callback is told when that scale is in reach), and
 * {@link #disconnect} lets it go.
 */
public class BroadcastScaleManager {
    private static final String SCAN_ID = "broadcast_scale_scan";
    private final BroadcastScaleCallback callback;
    private static String followed;

    private BroadcastScaleManager(BroadcastScaleCallback callback) {
        this.callback = callback;
    }

    public static BroadcastScaleManager getInstance(BroadcastScaleCallback callback) {
        return new BroadcastScaleManager(callback);
    }

    public void startScan(Context context) {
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
        if (followed != null) {
            followed = null;
            callback.onDisconnected();
        }
    }
}
