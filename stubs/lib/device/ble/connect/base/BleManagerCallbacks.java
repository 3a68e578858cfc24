// Stand-in for the BLE base library's BleManagerCallbacks (lib.device.ble.connect.base): what a BleManager tells its owner.
package lib.device.ble.connect.base;

/** The link events a {@link BleManager} reports to its owner. */
public interface BleManagerCallbacks {
    /** The device's services are found and the manager's requests are done: the link is usable. */
    void onDeviceReady(String address);

    /** The link to the device is closed. */
    void onDeviceDisconnected(String address);
}
