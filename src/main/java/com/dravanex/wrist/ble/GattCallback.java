/*
 * Finds the wrist device's GATT services and characteristics, stores them in fields of the owning
 * WristBleManager, and queues notification setup for them. It also turns GATT events back into
 * manager actions. Write and read completions call processNextCommand, which is what paces the
 * manager's command queue. Notifications go to the listener, and a disconnect clears every stored
 * characteristic and the in-flight marker.
 */
package com.dravanex.wrist.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

import lib.device.ble.connect.base.BleManager;

class GattCallback extends BleManager<WristBleManager.WristListener>.BleManagerGattCallback {

    final WristBleManager owner;

    GattCallback(WristBleManager manager) {
        // BleManagerGattCallback is an inner class of BleManager, so its superclass constructor
        // must be bound to this manager instance.
        manager.super();
        this.owner = manager;
    }

    @Override
    protected Queue<BleManager.Request> initGatt(BluetoothGatt bluetoothGatt) {
        // The returned requests are queued in insertion order.
        final Queue<BleManager.Request> requests = new LinkedList<>();
        // owner.indicateCharacteristic and owner.notifyCharacteristic are dereferenced here, so
        // they must already have been set by isRequiredServiceSupported.
        requests.add(BleManager.Request.newEnableNotificationsRequest(owner.indicateCharacteristic));
        requests.add(BleManager.Request.newEnableNotificationsRequest(owner.notifyCharacteristic));
        // The extra characteristic is optional; an indication request is added only when the extra
        // service provided it.
        if (owner.extraCharacteristic != null) {
            requests.add(BleManager.Request.newEnableIndicationsRequest(owner.extraCharacteristic));
        }
        return requests;
    }

    @Override
    protected void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Every notification is passed to the listener unchanged.
        owner.callbacks.onNotify(characteristic);
    }

    @Override
    protected boolean isRequiredServiceSupported(BluetoothGatt gatt) {
        BluetoothGattService primaryService = gatt.getService(UUID.fromString("00000af0-0000-1000-8000-00805f9b34fb"));
        BluetoothGattService extraService = gatt.getService(UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb"));
        // Without the primary service the device is rejected.
        if (primaryService == null) {
            return false;
        }
        owner.primaryWriteCharacteristic = primaryService.getCharacteristic(UUID.fromString("00000af6-0000-1000-8000-00805f9b34fb"));
        owner.secondaryWriteCharacteristic = primaryService.getCharacteristic(UUID.fromString("00000af1-0000-1000-8000-00805f9b34fb"));
        owner.notifyCharacteristic = primaryService.getCharacteristic(UUID.fromString("00000af7-0000-1000-8000-00805f9b34fb"));
        owner.indicateCharacteristic = primaryService.getCharacteristic(UUID.fromString("00000af2-0000-1000-8000-00805f9b34fb"));
        if (extraService != null) {
            owner.extraCharacteristic = extraService.getCharacteristic(UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb"));
        }
        // All four primary characteristics are required; the extra one never affects the result.
        return owner.primaryWriteCharacteristic != null && owner.secondaryWriteCharacteristic != null
                && owner.notifyCharacteristic != null && owner.indicateCharacteristic != null;
    }


    @Override
    protected void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Each completed write releases the next queued command; without this the queue in
        // WristBleManager would stall after its first write.
        owner.processNextCommand();
    }

    @Override
    protected void onDeviceDisconnected() {
        // Clearing these makes sendCommand return false until a reconnect, and the null lastWrite
        // lets the next send write immediately.
        owner.primaryWriteCharacteristic = null;
        owner.secondaryWriteCharacteristic = null;
        owner.notifyCharacteristic = null;
        owner.indicateCharacteristic = null;
        owner.extraCharacteristic = null;
        owner.lastWrite = null;
    }

    @Override
    protected void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Read results are forwarded only when the extra characteristic exists, since reads come
        // from the extra-characteristic path in WristBleManager.
        if (owner.extraCharacteristic != null) {
            owner.callbacks.onNotify(characteristic);
            owner.processNextCommand();
        }
    }


}
