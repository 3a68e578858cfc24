// Stand-in for the BLE link library's Listener (app.sdk.ble.connect.manager): what a link tells the manager that owns it.
package app.sdk.ble.connect.manager;

public interface Listener {
    /** The device is linked and its notifications are on. */
    void onDeviceConnected();

    /** The link is gone. */
    void onDeviceDisconnected();
}
