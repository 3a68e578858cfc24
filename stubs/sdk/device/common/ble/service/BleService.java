// Stand-in for the device SDK's BleService (sdk.device.common.ble.service): the base of a device's connection service.
package sdk.device.common.ble.service;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import lib.device.ble.connect.base.BleManager;
import lib.device.ble.connect.base.BleManagerCallbacks;

/**
 * Owns the subclass's BleManager and reports its link: each change goes out as the local broadcast
 * com.dravanex.ble.BROADCAST_CONNECTION_STATE with the device address and the state (2 connecting, 1 ready,
 * 0 disconnected); when the link is ready the subclass builds its components.
 */
public abstract class BleService implements BleManagerCallbacks {
    public static final String BROADCAST_CONNECTION_STATE = "com.dravanex.ble.BROADCAST_CONNECTION_STATE";
    public static final String EXTRA_DEVICE_ADDRESS = "com.dravanex.ble.EXTRA_DEVICE_ADDRESS";
    public static final String EXTRA_CONNECTION_STATE = "com.dravanex.ble.EXTRA_CONNECTION_STATE";

    protected final Context appContext;
    protected String deviceAddress;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public BleService(Context context) {
        appContext = context.getApplicationContext();
        BleManager manager = getBleHelper();
        manager.setGattCallbacks(this);
    }

    protected abstract BleManager getBleHelper();

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    /** Called once the link is ready. */
    public void initComponents() {
    }

    public void onStatus(String address, int status) {
        Intent intent = new Intent(BROADCAST_CONNECTION_STATE);
        intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
        intent.putExtra(EXTRA_CONNECTION_STATE, status);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    @Override
    public void onDeviceReady(String address) {
        onStatus(address, 1);
        initComponents();
    }

    @Override
    public void onDeviceDisconnected(String address) {
        onStatus(address, 0);
    }

    /** The device's bond state as text, for the log. */
    protected String bondStateToString(BluetoothDevice device) {
        switch (device.getBondState()) {
            case BluetoothDevice.BOND_BONDED:
                return "BONDED";
            case BluetoothDevice.BOND_BONDING:
                return "BONDING";
            default:
                return "NONE";
        }
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void destroy() {
        deviceAddress = null;
    }
}
