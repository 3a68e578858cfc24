/*
 * Publishes tape connection-state changes and measurement results as local broadcasts within the
 * app process, sent through LocalBroadcastManager on the stored context. The device address goes
 * only on connection-state intents and is read at send time, so setDeviceAddress affects later
 * broadcasts only.
 */
package app.tape.measure;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ble.log.BleLog;

import com.dravanex.tape.model.TapeMeasureResult;

public class TapeBroadcaster {
    private static final String TAG = "d";

    protected String deviceAddress;
    protected Context context;

    public TapeBroadcaster(String deviceAddress, Context context) {
        this.deviceAddress = deviceAddress;
        this.context = context;
    }

    public void setDeviceAddress(String mDeviceAddress){
        this.deviceAddress = mDeviceAddress;
    }

    /**
     * Receivers get the new state together with whichever address is currently stored.
     */
    public void broadcastConnectionState(int newState) {
        BleLog.d(TAG, "onMeasureStateChange--newState:" + newState);
        Intent broadcastIntent = new Intent("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        broadcastIntent.putExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", newState);
        broadcastIntent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", deviceAddress);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    public void broadcastMeasureResult(TapeMeasureResult result) {
        BleLog.d(TAG,"onGetMeasureTapeResult:" + result.toString());
        Intent broadcastIntent = new Intent("com.dravanex.tape.ACTION_GET_TAPE_MEASURE_DATA");
        // The result goes in whole as an extra, which compiles only because TapeMeasureResult is
        // Parcelable or Serializable.
        broadcastIntent.putExtra("com.dravanex.tape.EXTRA_TAPE_MEASURE_DATA", result);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }
}
