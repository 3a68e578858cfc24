package com.dravanex.wrist.ble;

/**
 * Writes a command's bytes to the band characteristic named by its UUID.
 */
public interface WristCommandSender {
    boolean sendCommand(byte[] bytes, String uuid);
}
