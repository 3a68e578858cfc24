// Stand-in for the wristband SDK's WristBleService (com.dravanex.wrist.ble; the first commit's copy needs the BLE stack of WristBleService2): connects to a simulated band.
package com.dravanex.wrist.ble;

import android.content.Context;

import com.dravanex.wrist.model.WristDevice;

/**
 * The band connection service, with the entry points of the first commit's WristBleService. No radio: a run or a
 * test puts a simulated band in reach ({@link #setBandInReach}); a connect to its MAC connects, any other stays
 * disconnected.
 */
public class WristBleService {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 2;

    private static String bandInReach;
    private static WristDevice device;
    private static boolean directly;
    private static int state = STATE_DISCONNECTED;

    /** Puts the simulated band with this MAC in reach (null: none). */
    public static synchronized void setBandInReach(String mac) {
        bandInReach = mac;
    }

    public static synchronized void startConnect(Context context, WristDevice wristDevice, boolean foreground) {
        device = wristDevice;
        directly = foreground;
        boolean inReach = bandInReach != null && wristDevice != null && bandInReach.equalsIgnoreCase(wristDevice.getMac());
        state = inReach ? STATE_CONNECTED : STATE_DISCONNECTED;
    }

    public static synchronized int getConnectState(Context context) {
        return state;
    }

    public static synchronized void disconnect(Context context) {
        state = STATE_DISCONNECTED;
    }

    /** The band last asked for, and whether the connect was asked directly. */
    public static synchronized WristDevice getDevice() {
        return device;
    }

    public static synchronized boolean isDirectly() {
        return directly;
    }
}
