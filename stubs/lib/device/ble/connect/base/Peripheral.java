// Stand-in for the radio side of the BLE base library (lib.device.ble.connect.base): a simulated device a run or a test puts in reach.
package lib.device.ble.connect.base;

import android.bluetooth.BluetoothGattService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A simulated BLE device: its GATT services, and what it does with what is written to it or read from it. Devices
 * are put in reach by MAC; {@link BleManager#connect} connects only to a device in reach.
 */
public interface Peripheral {

    /** Sends a notification of a characteristic back to the connected manager. */
    interface Link {
        void notify(UUID characteristic, byte[] value);
    }

    List<BluetoothGattService> getServices();

    /** A write to a characteristic; answers go through the link. */
    void onWrite(UUID characteristic, byte[] value, Link link);

    /** A read of a characteristic: its value now. */
    byte[] onRead(UUID characteristic);

    /** The devices in reach, by upper-case MAC. */
    final class InReach {
        private static final Map<String, Peripheral> DEVICES = new HashMap<>();

        private InReach() {
        }

        public static synchronized void put(String mac, Peripheral peripheral) {
            DEVICES.put(mac.toUpperCase(), peripheral);
        }

        public static synchronized void remove(String mac) {
            DEVICES.remove(mac.toUpperCase());
        }

        public static synchronized Peripheral get(String mac) {
            return mac == null ? null : DEVICES.get(mac.toUpperCase());
        }
    }
}
