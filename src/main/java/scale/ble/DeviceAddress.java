package scale.ble;

import android.bluetooth.BluetoothAdapter;

/** This phone's Bluetooth address, as the one-to-one broadcast scales name the phone they serve. */
class DeviceAddress {
    /** "AA:BB:CC:DD:EE:FF" in capitals; "02:00:00:00:00:00" when the adapter hides it or is missing. */
    static String getLocalAddress() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String address = adapter != null ? adapter.getAddress() : null;
        return address != null ? address.toUpperCase() : "02:00:00:00:00:00";
    }
}
