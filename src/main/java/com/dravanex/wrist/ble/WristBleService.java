/*
 * Static entry points wrap connect and disconnect requests in intents and enqueue them on a
 * JobIntentService. onHandleWork then runs them on the service's worker and hands them to the
 * WristBleService2 singleton. getConnectState skips the queue and asks the singleton directly.
 */
package com.dravanex.wrist.ble;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.dravanex.wrist.model.WristDevice;

import lib.device.ble.connect.base.BaseBleService;
import app.ble.log.BleLog;

public class WristBleService extends BaseBleService {
    private static final String TAG = WristBleService.class.getSimpleName();

    public static void startConnect(Context context, WristDevice wristDevice, boolean foreground) {
        Intent intent = new Intent("action_connect");
        intent.putExtra("extra_cur_wrist_device", wristDevice);
        intent.putExtra("extra_directly_wrist", foreground);
        // JobIntentService requires a single job ID for all work sent to one service class, so
        // both enqueue calls use 10004.
        JobIntentService.enqueueWork(context, WristBleService.class, 10004, intent);
    }

    public static int getConnectState(Context context) {
        // Reads the singleton's state synchronously, without waiting for queued work.
        return WristBleService2.getInstance(context).getState();
    }

    public static void disconnect(Context context) {
        Intent intent = new Intent("action_disconnect");
        JobIntentService.enqueueWork(context, WristBleService.class, 10004, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        BleLog.e(TAG, "onHandleWork:" + intent.getAction());
        // Intents without an action are ignored.
        if (intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case "action_connect":
                // If the extra is missing, device is null and is passed on as it is.
                WristDevice device = intent.getParcelableExtra("extra_cur_wrist_device");
                boolean foreground = intent.getBooleanExtra("extra_directly_wrist", false);
                WristBleService2.getInstance(getApplicationContext()).connect(device, foreground);
                break;
            case "action_disconnect":
                WristBleService2.getInstance(getApplicationContext()).disconnect();
                break;

        }
    }

}
