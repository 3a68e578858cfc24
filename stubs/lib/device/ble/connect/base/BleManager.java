// Stand-in for the BLE base library's BleManager (lib.device.ble.connect.base; the nRF-style GATT manager): connects to a simulated Peripheral in reach.
package lib.device.ble.connect.base;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

/**
 * Connects to one device, runs the subclass's GATT callback over it (service check, the enable requests of
 * initGatt), writes and reads characteristics and hands notifications back. The radio is a {@link Peripheral} put
 * in reach by MAC; every answer comes back on the main thread, as the platform's GATT callbacks do.
 */
public abstract class BleManager<E extends BleManagerCallbacks> {

    protected final Context context;
    public E callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<UUID> enabled = new HashSet<>();
    private Peripheral peripheral;
    private BluetoothGatt gatt;
    private String address;
    private boolean connected;

    public BleManager(Context context) {
        this.context = context.getApplicationContext();
    }

    protected abstract BleManagerGattCallback getGattCallback();

    public void setGattCallbacks(E callbacks) {
        this.callbacks = callbacks;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Connects to the device; a device out of reach ends in a disconnect. */
    public void connect(final BluetoothDevice device) {
        address = device.getAddress();
        // The device is looked up among the Peripherals put in reach under its MAC, and nothing
        // goes over the radio. A real manager opens a GATT link to the device itself.
        peripheral = Peripheral.InReach.get(address);
        handler.post(new Runnable() {
            @Override
            public void run() {
                BleManagerGattCallback gattCallback = getGattCallback();
                if (peripheral == null) {
                    if (callbacks != null) callbacks.onDeviceDisconnected(address);
                    return;
                }
                gatt = openGatt(device, peripheral.getServices());
                if (!gattCallback.isRequiredServiceSupported(gatt)) {
                    gattCallback.onDeviceDisconnected();
                    if (callbacks != null) callbacks.onDeviceDisconnected(address);
                    return;
                }
                enabled.clear();
                // The initGatt requests are not carried out: each one's characteristic is only
                // marked as enabled. No configuration descriptor is written to the device, as BLE
                // needs for notifications or indications, and the indication flag is never read.
                Queue<Request> requests = gattCallback.initGatt(gatt);
                for (Request request : requests) {
                    if (request.characteristic != null) enabled.add(request.characteristic.getUuid());
                }
                connected = true;
                if (callbacks != null) callbacks.onDeviceReady(address);
            }
        });
    }

    /** @return false when there is no link to close. */
    public boolean disconnect() {
        if (!connected) {
            return false;
        }
        connected = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                getGattCallback().onDeviceDisconnected();
                if (callbacks != null) callbacks.onDeviceDisconnected(address);
            }
        });
        return true;
    }

    protected boolean writeCharacteristic(final BluetoothGattCharacteristic characteristic) {
        if (!connected || characteristic == null) {
            return false;
        }
        final Peripheral target = peripheral;
        final byte[] value = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onWrite(characteristic.getUuid(), value, link);
                getGattCallback().onCharacteristicWrite(gatt, characteristic);
            }
        });
        return true;
    }

    protected boolean readCharacteristic(final BluetoothGattCharacteristic characteristic) {
        if (!connected || characteristic == null) {
            return false;
        }
        final Peripheral target = peripheral;
        handler.post(new Runnable() {
            @Override
            public void run() {
                characteristic.setValue(target.onRead(characteristic.getUuid()));
                getGattCallback().onCharacteristicRead(gatt, characteristic);
            }
        });
        return true;
    }

    private final Peripheral.Link link = new Peripheral.Link() {
        @Override
        public void notify(final UUID uuid, final byte[] value) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!connected || !enabled.contains(uuid)) return;
                    BluetoothGattCharacteristic characteristic = find(uuid);
                    if (characteristic == null) return;
                    characteristic.setValue(value);
                    getGattCallback().onCharacteristicNotified(gatt, characteristic);
                }
            });
        }
    };

    private BluetoothGattCharacteristic find(UUID uuid) {
        for (BluetoothGattService service : gatt.getServices()) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic != null) return characteristic;
        }
        return null;
    }

    /**
     * The platform's GATT client for the device, holding the device's services. Under Robolectric the client is a
     * shadow whose discoverable services are set here.
     */
    private BluetoothGatt openGatt(BluetoothDevice device, List<BluetoothGattService> services) {
        BluetoothGatt client = device.connectGatt(context, false, new BluetoothGattCallback() {
        });
        try {
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow")
                    .getMethod("extract", Object.class).invoke(null, client);
            Method add = shadow.getClass().getMethod("addDiscoverableService", BluetoothGattService.class);
            for (BluetoothGattService service : services) {
                add.invoke(shadow, service);
            }
        } catch (ReflectiveOperationException ignored) {
            // a real GATT client finds the services itself
        }
        client.discoverServices();
        return client;
    }

    /** One step of the GATT setup. */
    public static final class Request {
        final BluetoothGattCharacteristic characteristic;
        final boolean indication;

        private Request(BluetoothGattCharacteristic characteristic, boolean indication) {
            this.characteristic = characteristic;
            this.indication = indication;
        }

        public static Request newEnableNotificationsRequest(BluetoothGattCharacteristic characteristic) {
            return new Request(characteristic, false);
        }

        public static Request newEnableIndicationsRequest(BluetoothGattCharacteristic characteristic) {
            return new Request(characteristic, true);
        }
    }

    /** What a device's manager does on the GATT events. */
    public abstract class BleManagerGattCallback {
        protected abstract Queue<Request> initGatt(BluetoothGatt gatt);

        protected abstract boolean isRequiredServiceSupported(BluetoothGatt gatt);

        protected abstract void onDeviceDisconnected();

        protected void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        protected void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        protected void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }
    }
}
