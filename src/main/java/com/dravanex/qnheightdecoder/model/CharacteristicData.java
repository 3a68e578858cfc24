/*
 * Mutable holder pairing a Bluetooth GATT characteristic with a byte array; the setters store the
 * references they are given, and nothing links the array to the characteristic's own value.
 */
package com.dravanex.qnheightdecoder.model;

import android.bluetooth.BluetoothGattCharacteristic;

public class CharacteristicData {
    private BluetoothGattCharacteristic characteristic;
    private byte[] value;

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public byte[] getValue() {
        return value;
    }

    public void setCharacteristic(BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }
}
