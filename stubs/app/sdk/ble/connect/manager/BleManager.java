// Stand-in for the BLE link library's BleManager (app.sdk.ble.connect.manager): links to a device over GATT, runs the subclass's hooks (services, notifications, writes). The device is one of the simulated peripherals put in reach (GattPeripherals); no radio is used.
package app.sdk.ble.connect.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Queue;

public abstract class BleManager<L extends Listener> {

    /** One step run once the services are found: notifications switched on for a characteristic. */
    protected static final class Operation {
        final BluetoothGattCharacteristic characteristic;

        private Operation(BluetoothGattCharacteristic characteristic) {
            this.characteristic = characteristic;
        }

        public static Operation forCharacteristic(BluetoothGattCharacteristic characteristic) {
            return new Operation(characteristic);
        }
    }

    /** The subclass's view of the link. */
    protected abstract static class GattCallback {
        protected abstract Queue<Operation> buildOperationQueue(BluetoothGatt gatt);

        protected abstract boolean discoverServices(BluetoothGatt gatt);

        protected abstract void resetCharacteristics();

        protected void onNotifyReceived(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        protected void onReadReceived(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        protected void onWriteReceived(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        protected void onWriteDone(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }
    }

    protected final Context context;
    protected L callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private GattPeripherals.Peripheral peripheral;
    private GattCallback hooks;

    protected BleManager(Context context) {
        this.context = context;
    }

    protected abstract GattCallback createGattCallback();

    public void setGattCallbacks(L callbacks) {
        this.callbacks = callbacks;
    }

    /** Links to the peripheral at [address] if it is in reach; the callbacks hear of it on the main thread. */
    public void connect(String address) {
        GattPeripherals.Peripheral found = GattPeripherals.find(address);
        if (found == null) return;
        handler.post(() -> link(found, address));
    }

    private void link(GattPeripherals.Peripheral found, String address) {
        GattCallback hooks = createGattCallback();
        this.hooks = hooks;
        gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                .connectGatt(context, false, new BluetoothGattCallback() { });
        GattPeripherals.offerServices(gatt, found.services());
        if (!hooks.discoverServices(gatt)) {
            close();
            return;
        }
        peripheral = found;
        BluetoothGatt linked = gatt;
        Queue<Operation> operations = hooks.buildOperationQueue(gatt);
        for (Operation operation : operations) {
            BluetoothGattCharacteristic ch = operation.characteristic;
            found.subscribe(ch.getUuid(), value -> handler.post(() -> {
                if (gatt != linked) return;
                ch.setValue(value);
                hooks.onNotifyReceived(linked, ch);
            }));
        }
        if (callbacks != null) callbacks.onDeviceConnected();
        found.onLinked();
    }

    /** Writes the characteristic's value to the peripheral; false when there is no link. */
    protected boolean performWrite(BluetoothGattCharacteristic characteristic) {
        GattPeripherals.Peripheral p = peripheral;
        if (p == null || gatt == null) return false;
        BluetoothGatt linked = gatt;
        byte[] value = characteristic.getValue();
        handler.post(() -> {
            if (gatt != linked) return;
            p.write(characteristic.getUuid(), value);
            hooks.onWriteDone(linked, characteristic);
        });
        return true;
    }

    public void close() {
        if (gatt != null) gatt.close();
        gatt = null;
        if (peripheral != null) peripheral.unsubscribeAll();
        peripheral = null;
        if (hooks != null) hooks.resetCharacteristics();
        if (callbacks != null) callbacks.onDeviceDisconnected();
    }
}
