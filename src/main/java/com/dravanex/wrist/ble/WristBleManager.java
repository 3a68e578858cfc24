/*
 * Serializes commands to a wrist device so that only one GATT write or read is in flight at a
 * time. A non-null lastWrite marks an outstanding operation, and while it is set, new commands are
 * queued. GattCallback calls processNextCommand when each write or read completes, and a failed
 * write calls it immediately. The uuid passed to sendCommand selects one of three target
 * characteristics.
 */
package com.dravanex.wrist.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import java.util.concurrent.ConcurrentLinkedQueue;

import lib.device.ble.connect.base.BleManager;
import lib.device.ble.connect.base.BleManagerCallbacks;
import app.ble.log.BleLog;

public class WristBleManager extends BleManager<WristBleManager.WristListener> implements WristCommandSender {

    /**
     * Commands that arrived while another operation was in flight.
     */
    private ConcurrentLinkedQueue<WristCommand> commandQueue = new ConcurrentLinkedQueue<>();
    BluetoothGattCharacteristic primaryWriteCharacteristic;
    BluetoothGattCharacteristic secondaryWriteCharacteristic;
    /**
     * Non-null means an operation is outstanding; null means the link is idle and the next send
     * goes out at once.
     */
    byte[] lastWrite;
    BluetoothGattCharacteristic notifyCharacteristic;
    BluetoothGattCharacteristic indicateCharacteristic;
    BluetoothGattCharacteristic extraCharacteristic;

    /**
     * Synchronized with sendCommand so that the idle check and the queuing there cannot interleave
     * with dequeuing here. An empty queue resets lastWrite to idle.
     */
    final synchronized void processNextCommand() {
        if (!commandQueue.isEmpty()) {
            WristCommand command = commandQueue.poll();
            writeByType(command.getType(), command.getValue());
        } else {
            lastWrite = null;
        }
    }

    /**
     * Despite its name this issues a read, and its completion advances the queue through
     * onCharacteristicRead.
     */
    private boolean writeExtraCharacteristic() {
        if (extraCharacteristic != null) {
            return readCharacteristic(extraCharacteristic);
        }
        return false;
    }


    @Override
    public synchronized boolean sendCommand(byte[] bytes, String uuid) {
        // Both primary write characteristics must be present; the extra one is optional.
        if (secondaryWriteCharacteristic == null || primaryWriteCharacteristic == null) {
            return false;
        }
        BleLog.e("WristBleManager", "发送的手环命令：" + BleLog.bytesToString(bytes));
        int type;
        // Maps the target uuid to a type: af1 gives 1, af6 gives 0, and any other uuid gives 2,
        // the extra characteristic.
        if (uuid.equals("00000af1-0000-1000-8000-00805f9b34fb")) {
            type = 1;
        } else if (uuid.equals("00000af6-0000-1000-8000-00805f9b34fb")) {
            type = 0;
        } else {
            type = 2;
        }
        WristCommand command = new WristCommand();
        command.setType(type);
        command.setValue(bytes);
        // For example, the first command is written directly and sets lastWrite, a second one is
        // queued, and the first write's completion polls and sends the second.
        if (lastWrite == null) {
            return writeByType(type, bytes);
        } else {
            commandQueue.offer(command);
            return true;
        }
    }


    public WristBleManager(Context context) {
        super(context);
    }

    @Override
    protected BleManager<WristListener>.BleManagerGattCallback getGattCallback() {
        return gattCallback;
    }

    /**
     * One callback per manager, bound to this instance so it can fill the characteristic fields.
     */
    private final BleManager<WristListener>.BleManagerGattCallback gattCallback = new GattCallback(this);

    private boolean writeByType(int type, byte[] bytes) {
        // Set before the write so a concurrent sendCommand sees the link as busy and queues.
        lastWrite = bytes;
        if (type == 1) {
            if (secondaryWriteCharacteristic != null) {
                secondaryWriteCharacteristic.setValue(bytes);
                return advanceIfFailed(writeCharacteristic(secondaryWriteCharacteristic));
            }
        } else if (type == 0) {
            if (primaryWriteCharacteristic != null) {
                primaryWriteCharacteristic.setValue(bytes);
                return advanceIfFailed(writeCharacteristic(primaryWriteCharacteristic));
            }
        } else {
            if (extraCharacteristic != null) {
                // For the extra target, a null payload means read the characteristic instead of
                // writing it.
                if (bytes == null) {
                    return advanceIfFailed(writeExtraCharacteristic());
                } else {
                    extraCharacteristic.setValue(bytes);
                    // Written without response.
                    extraCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    return advanceIfFailed(writeCharacteristic(extraCharacteristic));
                }
            } else {
                // With no extra characteristic the command is dropped and the queue moves on.
                processNextCommand();
                return false;
            }
        }
        // Reached only when the chosen type 0 or 1 characteristic is null, which is treated as a
        // failed write.
        return advanceIfFailed(false);
    }

    /**
     * Returns its argument unchanged, so callers report the true outcome of the write.
     */
    private boolean advanceIfFailed(boolean written) {
        if (!written) {
            // No callback will follow, so the next queued command is tried or the link is idled.
            processNextCommand();
        }
        return written;
    }

    /**
     * Receives each notified characteristic and, when the extra characteristic exists, each read
     * result.
     */
    public interface WristListener extends BleManagerCallbacks {
        void onNotify(BluetoothGattCharacteristic characteristic);
    }


}
