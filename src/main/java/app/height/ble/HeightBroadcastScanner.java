/*
 * Reads height measurements from advertisement packets instead of a connection. startScan
 * registers a local receiver for the scan service's four actions and starts a scan tagged
 * HEIGHT_BROADCAST_SCAN_ID; each non-empty advertisement from the user's MAC then goes to a
 * BroadcastDecoderImpl. A main-thread Handler runs a 5-second timeout that each matching packet
 * pushes back, so the scan ends 5 s after the last such packet. stopScan stops the tagged scan,
 * cancels the timeout, reports state 0 and unregisters the receiver. Results reach the presenter
 * only while the scanning flag is set.
 */
package app.height.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.sdk.ble.connect.manager.BleErrorHelper;
import app.ble.log.BleLog;

import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.qnheightdecoder.model.HeightMeasureResult;
import com.dravanex.qnheightdecoder.model.HeightUser;

import height.decoder.BroadcastDecoderImpl;
import height.decoder.HeightDecoder;
import height.decoder.HeightDecoderCallback;
import height.decoder.MeasurePresenter;

/**
 * Description：身高测量仪广播方式获取数据
 */

public class HeightBroadcastScanner implements HeightDecoderCallback {

    private static final String TAG = "c";

    private Context context;

    private static HeightBroadcastScanner instance;
    private String userId;
    private MeasurePresenter listener;
    private HeightDecoder dataDecoder;
    private boolean scanning;
    /**
     * Bound to the main looper, so the timeout and its stopScan run on the main thread.
     */
    private Handler handler;
    private HeightUser user;

    private HeightBroadcastScanner(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Sends a stop request for this scanner's scan ID; stopScan is its only caller.
     */
    private void startBleScan() {
        BleScanService.stopScan(context, "HEIGHT_BROADCAST_SCAN_ID");
    }

    /**
     * Runs on each matching non-empty packet and sets scanning, which onMeasureResult requires
     * before forwarding.
     */
    private void onScanStarted() {
        setScanState(1);
    }

    /**
     * 关闭时清除定时器
     */
    private void onScanStopped() {
        setScanState(0);
    }

    /**
     * Posted with a 5000 ms delay; any matching packet removes and reposts it, so it fires only
     * after 5 s without one.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    /**
     * Cleanup happens before the unregister, so it has already run even when unregistering throws;
     * that exception is printed and ignored.
     */
    private void stopScan() {
        scanning = false;
        startBleScan();
        handler.removeCallbacks(timeoutRunnable);
        if (listener != null) {
            listener.broadcastState(0);
        }
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(scanReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BleLog.log(TAG, "广播身高测量仪结束");
    }

    public static HeightBroadcastScanner getInstance(Context context) {
        if (instance == null) {
            instance = new HeightBroadcastScanner(context);
        }
        return instance;
    }

    /**
     * In case of there is a need to manual stop scan
     */
    public void stop() {
        stopScan();
    }

    private void onScanFailed(String msg, int code) {
        if (listener != null) {
            listener.broadcastError(msg, code);
        }
        stopScan();
    }

    /**
     * State 1 only marks scanning. Any other value clears the flag, cancels the timeout and runs
     * stopScan, which reports state 0 itself, so the presenter hears state 0 twice.
     */
    public void setScanState(int state) {
        if (state == 1) {
            scanning = true;
        } else {
            scanning = false;
            handler.removeCallbacks(timeoutRunnable);
            stopScan();
        }
        if (listener != null) {
            listener.broadcastState(state);
        }
    }

    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                // The timeout is armed only for this scanner's ID, so a scan that never sees a
                // matching packet still ends after 5 s.
                case "action_start_scan":
                    String userId = intent.getStringExtra("extra_scan_id");
                    if (userId != null && userId.equals("HEIGHT_BROADCAST_SCAN_ID")) {
                        handler.postDelayed(timeoutRunnable, 5000);
                    }
                    break;
                // A stop for this scanner's ID is handled only while scanning; stops for other IDs
                // are ignored.
                case "action_stop_scan":
                    String userId2 = intent.getStringExtra("extra_scan_id");
                    if (userId2 == null) {
                        return;
                    }
                    if (userId2.equals("HEIGHT_BROADCAST_SCAN_ID")) {
                        if (!scanning) {
                            return;
                        }
                        onScanStopped();
                    }
                    break;
                // Type 0, also the default when the extra is missing, is ignored.
                case "action_scan_fail":
                    int type = intent.getIntExtra("extra_scan_fail_type", 0);
                    if (type == 0) {
                        return;
                    }
                    onScanFailed("扫描广播秤失败", type);
                    break;
                // With no user or an empty MAC, error code 1212 is reported and the scan stops
                // instead of decoding.
                case "action_device_appear":
                    ScanResult device = intent.getParcelableExtra("extra_device_appear");
                    if (device == null) {
                        return;
                    }
                    if (user == null || TextUtils.isEmpty(user.getMac())) {
                        BleLog.log(TAG, "广播秤中的当前设备信息异常");
                        BleErrorHelper.notifyError(context, 1212);
                        stopScan();
                        return;
                    }
                    String mac = device.getMac();
                    // Packets from any other device are ignored; the MACs must match exactly, case
                    // included.
                    if (!mac.equals(user.getMac())) {
                        return;
                    }
                    // The timeout is removed before it is posted again, so only one stays pending.
                    // The decoder gets a null UUID because advertisement data comes from no
                    // characteristic.
                    byte[] data = device.getScanRecord().getBytes();
                    if (data != null && data.length > 0) {
                        onScanStarted();
                        handler.removeCallbacks(timeoutRunnable);
                        handler.postDelayed(timeoutRunnable, 5000);
                        if (dataDecoder != null) {
                            dataDecoder.decodeData(null, data);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Results are forwarded only while scanning; failures below are forwarded regardless.
     */
    @Override
    public void onMeasureResult(HeightMeasureResult heightMeasureResult) {
        if (listener != null && scanning) {
            listener.broadcastMeasureResult(heightMeasureResult);
        }
    }

    @Override
    public void onMeasureFail(String deviceId) {
        if (listener != null) {
            listener.broadcastMeasureFail(deviceId);
        }
    }

    public void startScan(HeightUser user) {
        startScanInternal(user, false);
    }

    /**
     * Removing the receiver before adding it keeps repeated startScan calls from registering it
     * twice. The presenter and decoder are reused and pointed at the new user rather than rebuilt,
     * and startScan always passes false for isStart.
     */
    private void startScanInternal(HeightUser user, boolean isStart) {
        this.user = user;
        userId = user.getMac();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_start_scan");
        intentFilter.addAction("action_stop_scan");
        intentFilter.addAction("action_scan_fail");
        intentFilter.addAction("action_device_appear");
        LocalBroadcastManager.getInstance(context).unregisterReceiver(scanReceiver);
        LocalBroadcastManager.getInstance(context).registerReceiver(scanReceiver, intentFilter);
        BleScanService.startScan(context, "HEIGHT_BROADCAST_SCAN_ID", isStart);

        if (listener == null) {
            listener = new MeasurePresenter(userId, context);
        } else {
            listener.setDeviceAddress(userId);
        }

        if (dataDecoder == null) {
            dataDecoder = new BroadcastDecoderImpl(context, user, this);
        } else {
            dataDecoder.setUser(user);
        }
    }

}
