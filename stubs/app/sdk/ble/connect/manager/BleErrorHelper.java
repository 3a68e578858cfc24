// Stand-in for the BLE link library's BleErrorHelper (app.sdk.ble.connect.manager): reports a link error as the local broadcast the app's receivers read.
package app.sdk.ble.connect.manager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class BleErrorHelper {
    private BleErrorHelper() {
    }

    public static void notifyError(Context context, int code) {
        Intent intent = new Intent("com.dravanex.ble.BROADCAST_ERROR");
        intent.putExtra("com.dravanex.ble.EXTRA_ERROR_MESSAGE", "ble error " + code);
        intent.putExtra("com.dravanex.ble.EXTRA_ERROR_CODE", code);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
