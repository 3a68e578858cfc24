// Stand-in for the radio under the BLE link library: the simulated GATT peripherals in reach (a run or a test puts them there), which BleManager links to instead of a real device.
package app.sdk.ble.connect.manager;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class GattPeripherals {

    /** What a simulated peripheral sends on a characteristic it notifies. */
    public interface Notifier {
        void send(byte[] value);
    }

    /** A simulated peripheral: its services, and what it does when linked, subscribed to or written. */
    public interface Peripheral {
        List<BluetoothGattService> services();

        void subscribe(UUID characteristic, Notifier notifier);

        void unsubscribeAll();

        /** Linked and subscribed: a device that measures on its own starts sending now. */
        void onLinked();

        void write(UUID characteristic, byte[] value);
    }

    private static final Map<String, Peripheral> inReach = new ConcurrentHashMap<>();

    private GattPeripherals() {
    }

    public static void putInReach(String mac, Peripheral peripheral) {
        inReach.put(mac.toUpperCase(), peripheral);
    }

    public static void remove(String mac) {
        inReach.remove(mac.toUpperCase());
    }

    public static Peripheral find(String mac) {
        return mac == null ? null : inReach.get(mac.toUpperCase());
    }

    /**
     * Makes the peripheral's services discoverable on the link. Under Robolectric a BluetoothGatt's
     * remote side is its shadow (addDiscoverableService, then discoverServices); elsewhere the
     * services come from the device itself.
     */
    static void offerServices(BluetoothGatt gatt, List<BluetoothGattService> services) {
        try {
            Class<?> shadowApi = Class.forName("org.robolectric.shadow.api.Shadow");
            Object shadow = shadowApi.getMethod("extract", Object.class).invoke(null, gatt);
            for (BluetoothGattService service : services) {
                shadow.getClass().getMethod("addDiscoverableService", BluetoothGattService.class).invoke(shadow, service);
            }
        } catch (ReflectiveOperationException e) {
            // not under Robolectric: the device answers discovery itself
        }
        gatt.discoverServices();
    }
}
