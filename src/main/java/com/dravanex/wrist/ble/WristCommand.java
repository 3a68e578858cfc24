/*
 * One queued operation for WristBleManager: a target type and a payload; setters return this for
 * chaining.
 */
package com.dravanex.wrist.ble;

public class WristCommand {
    //0:发送到primary  1:发送到secondary  2:发送到extra
    private int type;
    /**
     * For type 2, a null value means read the characteristic instead of writing it.
     */
    private byte[] value;

    public WristCommand setType(int type) {
        this.type = type;
        return this;
    }

    public int getType() {
        return type;
    }

    public byte[] getValue() {
        return value;
    }

    public WristCommand setValue(byte[] value) {
        this.value = value;
        return this;
    }
}
