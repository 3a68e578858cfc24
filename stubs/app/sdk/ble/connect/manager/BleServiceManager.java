// Stand-in for the BLE link library's BleServiceManager (app.sdk.ble.connect.manager): owns one device link made by its BleManager and keeps its state.
package app.sdk.ble.connect.manager;

import android.content.Context;

public abstract class BleServiceManager implements Listener {
    protected Context context;
    protected boolean connected;
    protected String deviceAddress;
    private BleManager<?> helper;

    protected BleServiceManager(Context context) {
        this.context = context;
    }

    protected abstract BleManager createBleHelper();

    /** Links to the device at [address] through the manager's BleManager. */
    @SuppressWarnings("unchecked")
    public void connect(String address) {
        deviceAddress = address;
        helper = createBleHelper();
        ((BleManager<Listener>) helper).setGattCallbacks(this);
        helper.connect(address);
    }

    public void disconnect() {
        if (helper != null) helper.close();
        helper = null;
        connected = false;
    }

    /** The link is up; subclasses start reading the device here. */
    public void onBleConnected() {
        connected = true;
    }

    @Override
    public void onDeviceConnected() {
        onBleConnected();
    }

    @Override
    public void onDeviceDisconnected() {
        connected = false;
    }
}
