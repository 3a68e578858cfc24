// Stand-in for the scale SDK's callback of a one-to-one broadcast scale (com.dravanex.scale.measure.broadcast).
package com.dravanex.scale.measure.broadcast;

/**
 * Told when the broadcast scale the app follows is found in reach, and when it is let go; and, while a scan for
 * broadcast scales runs, of each weight a scale advertises (kg; steady once the scale has settled).
 */
public interface BroadcastScaleCallback {
    void onConnected();

    void onDisconnected();

    default void onWeight(double weight, boolean steady) {
    }
}
