/*
 * Connects to a height measuring device over BLE, sends commands one write at a time and hands
 * every read, notification and write callback to one listener. sendData writes at once when no
 * write is in flight (pendingValue is null) and otherwise queues the value. The GATT callback's
 * onWriteDone calls writeNext, which sends one queued item per finished write and clears
 * pendingValue once the queue is empty. discoverServices picks the data and write characteristics
 * from one of two services, and buildOperationQueue then schedules an operation for the data
 * characteristic. resetCharacteristics drops the in-flight marker and the queue.
 */
package app.height.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import app.sdk.ble.connect.manager.BleManager;
import app.sdk.ble.connect.manager.Listener;
import app.ble.log.BleLog;

import com.dravanex.qnheightdecoder.model.CharacteristicData;

import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HeightBleManager extends BleManager<HeightBleManager.CharacteristicListener> {

    /**
     * writes waiting for the previous write to finish
     */
    private ConcurrentLinkedQueue<CharacteristicData> pendingQueue = new ConcurrentLinkedQueue<>();
    /**
     * Non-null while a write has been started and not yet reported done; sendData checks it to
     * choose between writing now and queuing.
     */
    private byte[] pendingValue;


    /**
     * Built once with the manager, so createGattCallback returns this same object on every call.
     */
    private final GattCallback gattCallback = new HeightGattCallback(this);

    /**
     * Set only when the FFF0 service is found; if only the E4648BA0 service exists this stays null
     * and sendData drops every value.
     */
    BluetoothGattCharacteristic writeCharacteristic;
    BluetoothGattCharacteristic dataCharacteristic;

    /**
     * 数据写完后的回调
     */
    final void writeNext() {
        // Sends at most one queued item per finished write, so values go out in the order sendData
        // queued them. Example: three values queued while busy drain over three onWriteDone calls,
        // and the fourth call finds the queue empty and clears pendingValue.
        if (!pendingQueue.isEmpty()) {
            CharacteristicData characteristicData = pendingQueue.poll();
            writeCharacteristic(characteristicData.getCharacteristic(), characteristicData.getValue());
        } else {
            pendingValue = null;
        }
    }

    @Override
    protected GattCallback createGattCallback() {
        return gattCallback;
    }

    public interface CharacteristicListener extends Listener {

        void onCharacteristicData(BluetoothGattCharacteristic characteristic);
    }

    HeightBleManager(Context context) {
        super(context);
    }

    /**
     * the function to send the data
     */
    public void sendData(byte[] value) {
        BleLog.log("发送身高测量仪数据：" + BleLog.toHex(value));
        if (writeCharacteristic != null) {
            if (pendingValue == null) {
                writeCharacteristic(writeCharacteristic, value);
            } else {
                CharacteristicData data = new CharacteristicData();
                data.setCharacteristic(writeCharacteristic);
                data.setValue(value);
                pendingQueue.add(data);
            }
        }
    }

    /**
     * The value is marked as in flight before performWrite; if performWrite returns false the mark
     * is cleared so the next sendData writes directly instead of queuing behind a write that never
     * started.
     */
    private void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data) {
        if (data != null) {
            pendingValue = data;
        }
        characteristic.setValue(data);
        if (!performWrite(characteristic)) {
            pendingValue = null;
        }
    }

    class HeightGattCallback extends GattCallback {
        final HeightBleManager manager;

        HeightGattCallback(HeightBleManager manager) {
            this.manager = manager;
        }

        /**
         * Holds one operation when a data characteristic was found, otherwise the queue is empty.
         */
        @Override
        protected Queue<Operation> buildOperationQueue(BluetoothGatt gatt) {
            Queue<Operation> queue = new LinkedList<>();
            if (manager.dataCharacteristic != null) {
                queue.add(Operation.forCharacteristic(manager.dataCharacteristic));
            }
            return queue;
        }

        @Override
        protected void onNotifyReceived(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            CharacteristicListener characteristicListener = manager.callbacks;
            characteristicListener.onCharacteristicData(characteristic);
        }

        /**
         * Both services are looked up; if both exist, the FFF1 characteristic assigned second
         * replaces E4648BA1. Discovery succeeds only when a data characteristic is found, even if
         * no write characteristic is.
         */
        @Override
        protected boolean discoverServices(BluetoothGatt gatt) {

            BluetoothGattService service2 = gatt.getService(UUID.fromString("E4648BA0-EE01-11E8-B568-0800200C9A66"));
            BluetoothGattService service3 = gatt.getService(UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB"));

            if (service2 != null) {
                dataCharacteristic = service2.getCharacteristic(UUID.fromString("E4648BA1-EE01-11E8-B568-0800200C9A66"));
            }
            if (service3 != null) {
                dataCharacteristic = service3.getCharacteristic(UUID.fromString("0000FFF1-0000-1000-8000-00805F9B34FB"));
                writeCharacteristic = service3.getCharacteristic(UUID.fromString("0000FFF2-0000-1000-8000-00805F9B34FB"));
            }
            return dataCharacteristic != null;
        }

        @Override
        protected void onWriteDone(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            writeNext();
        }

        @Override
        protected void resetCharacteristics() {
            dataCharacteristic = null;
            pendingValue = null;
            pendingQueue.clear();
        }

        /**
         * Reads, notifications and write completions all reach the same onCharacteristicData, so
         * the listener tells them apart only by the characteristic it gets.
         */
        @Override
        protected void onReadReceived(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            CharacteristicListener characteristicListener = manager.callbacks;
            characteristicListener.onCharacteristicData(characteristic);
        }

        @Override
        protected void onWriteReceived(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            CharacteristicListener characteristicListener = manager.callbacks;
            characteristicListener.onCharacteristicData(characteristic);
        }

    }
}
