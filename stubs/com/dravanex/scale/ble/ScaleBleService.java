// Stand-in for the scale SDK's connection to a Bluetooth body scale (com.dravanex.scale.ble), with the scale itself.
package com.dravanex.scale.ble;

import android.os.Handler;
import android.os.Looper;

import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.model.BleScaleData;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * No radio: a run or a test puts a simulated scale in reach ({@link #putInReach}) and gives it the weighing to send
 * ({@link #setWeighing}). The scale advertises (through {@link BleScanService}) as "QN-Scale" with the 0x181D
 * service and company 0xFFFF manufacturer data [model hi, model lo, 0 x 9, '0'] (the layout ScaleBleUtils reads).
 * Connecting to it reports the connection, unsteady weights rising to the weighing, then the steady weight and
 * the weighing (weight, R50, R500, method), 200 ms apart, on the main thread.
 */
public class ScaleBleService {
    public interface Callback {
        void onConnected(String mac);

        void onWeight(String mac, double weight, boolean steady);

        void onMeasured(String mac, BleScaleData data);

        void onDisconnected(String mac);
    }

    private static final class Scale {
        String name;
        String model;
        double weight;
        int r50;
        int r500;
        int method = 3;
        Callback connected;
    }

    private static final Map<String, Scale> scales = new HashMap<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final long STEP_MS = 200;

    /** Puts a scale in reach; it advertises at once. */
    public static synchronized void putInReach(String name, String mac, String internalModel) {
        Scale scale = new Scale();
        scale.name = name;
        scale.model = internalModel;
        scales.put(mac, scale);
        BleScanService.putInReach(new ScanResult(mac, name, name, -60, advert(name, internalModel)));
    }

    /** The weighing the scale in reach sends on its next connection: weight kg, impedances (0: none measured). */
    public static synchronized void setWeighing(String mac, double weight, int r50, int r500, int method) {
        Scale scale = scales.get(mac);
        if (scale == null) throw new IllegalStateException("no scale in reach at " + mac);
        scale.weight = weight;
        scale.r50 = r50;
        scale.r500 = r500;
        scale.method = method;
    }

    public static synchronized void clearReach() {
        scales.clear();
        handler.removeCallbacksAndMessages(null);
    }

    /** Connects to the scale with this MAC; false (and nothing reported) when none is in reach. */
    public static synchronized boolean connect(final String mac, final Callback callback) {
        final Scale scale = scales.get(mac);
        if (scale == null) return false;
        scale.connected = callback;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scale.connected != callback) return;
                callback.onConnected(mac);
                final double[] steps = {0.4, 0.8, 0.97};
                for (int i = 0; i <= steps.length; i++) {
                    final int step = i;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (scale.connected != callback || scale.weight <= 0) return;
                            if (step < steps.length) {
                                callback.onWeight(mac, Math.round(scale.weight * steps[step] * 10) / 10.0, false);
                            } else {
                                callback.onWeight(mac, scale.weight, true);
                                BleScaleData data = new BleScaleData();
                                data.setMac(mac);
                                data.setWeight(scale.weight);
                                data.setResistance50(scale.r50);
                                data.setResistance500(scale.r500);
                                data.setTrueResistance50(scale.r50);
                                data.setTrueResistance500(scale.r500);
                                data.setMethod(scale.method);
                                data.setMeasureTime(new Date());
                                data.setHasMeasured(true);
                                callback.onMeasured(mac, data);
                            }
                        }
                    }, STEP_MS * (step + 1));
                }
            }
        }, STEP_MS);
        return true;
    }

    public static synchronized void disconnect(String mac) {
        Scale scale = scales.get(mac);
        if (scale != null && scale.connected != null) {
            final Callback callback = scale.connected;
            scale.connected = null;
            callback.onDisconnected(mac);
        }
    }

    public static synchronized boolean isConnected(String mac) {
        Scale scale = scales.get(mac);
        return scale != null && scale.connected != null;
    }

    private static byte[] advert(String name, String model) {
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        byte[] value = new byte[12];
        int m = Integer.parseInt(model, 16);
        value[0] = (byte) (m >> 8);
        value[1] = (byte) m;
        value[11] = '0';
        byte[] out = new byte[3 + 4 + 2 + nameBytes.length + 4 + value.length];
        int i = 0;
        out[i++] = 2; out[i++] = 0x01; out[i++] = 0x06;
        out[i++] = 3; out[i++] = 0x03; out[i++] = 0x1D; out[i++] = 0x18;
        out[i++] = (byte) (nameBytes.length + 1); out[i++] = 0x09;
        System.arraycopy(nameBytes, 0, out, i, nameBytes.length);
        i += nameBytes.length;
        out[i++] = (byte) (value.length + 3); out[i++] = (byte) 0xFF; out[i++] = (byte) 0xFF; out[i++] = (byte) 0xFF;
        System.arraycopy(value, 0, out, i, value.length);
        return out;
    }
}
