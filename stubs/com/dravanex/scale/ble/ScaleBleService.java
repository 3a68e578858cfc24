// Stand-in for the scale SDK's connection to a Bluetooth body scale (com.dravanex.scale.ble), with the scale itself.
package com.dravanex.scale.ble;

import android.os.Handler;
import android.os.Looper;

import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.wsp.model.recieve.UserVisitResult;
import com.dravanex.scale.wsp.model.send.UserInfo;
import com.dravanex.scale.wsp.model.send.VisitUser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * No radio: a run or a test puts a simulated scale in reach ({@link #putInReach}) and gives it the weighing to send
 * ({@link #setWeighing}). The scale advertises (through {@link BleScanService}) as "QN-Scale" with the 0x181D
 * service and company 0xFFFF manufacturer data [model hi, model lo, 0 x 9, '0'] (the layout ScaleBleUtils reads).
 * Connecting to it reports the connection, unsteady weights rising to the weighing, then the steady weight and
 * the weighing (weight, R50, R500, method), 200 ms apart, on the main thread.
 * <p>
 * A Wi-Fi (dual-mode) scale ({@link #putWspInReach}) keeps users in numbered slots: it advertises with a 15-byte
 * value [model hi, model lo, slots, slots taken, 0...] (type 131 for ScaleBleUtils), and while connected takes a
 * user into its first free slot ({@link #registerUser}), updates ({@link #updateUser}) and deletes slots, and
 * answers a visit of a slot whose key matches ({@link #visitUser}); a new count of slots taken is advertised. It
 * gives its secret key ({@link #getSecretKey}) and says whether it reaches its Wi-Fi network ({@link #isWifiConnected}; {@link #setWifi} takes it off).
 * On its network it sends its weighing ({@link #setWeighing}) not over Bluetooth but, once a slot is visited, to the
 * app's server (the setting uscale.server.url, route scales/upload_measurement) for that slot's user, computed for
 * that user; the weighing is sent once.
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
        int total;
        boolean wifi = true;
        String secretKey;
        final TreeMap<Integer, UserInfo> slots = new TreeMap<>();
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

    /**
     * Puts a Wi-Fi (dual-mode) scale with [total] user slots in reach, its first [taken] slots held by people of
     * other phones (user ids "other-1"...); it advertises at once.
     */
    public static synchronized void putWspInReach(String name, String mac, String internalModel, int total, int taken) {
        Scale scale = new Scale();
        scale.name = name;
        scale.model = internalModel;
        scale.total = total;
        scale.secretKey = Long.toHexString(Double.doubleToLongBits(Math.random()));
        for (int index = 1; index <= taken; index++) {
            UserInfo other = new UserInfo();
            other.setUserId("other-" + index);
            other.setUserIndex(index);
            other.setUserKey(index);
            scale.slots.put(index, other);
        }
        scales.put(mac, scale);
        advertiseWsp(mac, scale);
    }

    /** A connected Wi-Fi scale takes the user into its first free slot: the slot's index (from 1), -1 when full. */
    public static synchronized int registerUser(String mac, UserInfo user) {
        Scale scale = connectedWsp(mac);
        if (scale == null) return -1;
        for (int index = 1; index <= scale.total; index++) {
            if (!scale.slots.containsKey(index)) {
                user.setUserIndex(index);
                scale.slots.put(index, user);
                advertiseWsp(mac, scale);
                return index;
            }
        }
        return -1;
    }

    /** Replaces the user in the slot user.getUserIndex() of a connected Wi-Fi scale when its key matches. */
    public static synchronized boolean updateUser(String mac, UserInfo user) {
        Scale scale = connectedWsp(mac);
        UserInfo held = scale == null ? null : scale.slots.get(user.getUserIndex());
        if (held == null || held.getUserKey() != user.getUserKey()) return false;
        scale.slots.put(user.getUserIndex(), user);
        return true;
    }

    /** Frees these slots of a connected Wi-Fi scale. */
    public static synchronized void deleteUsers(String mac, List<Integer> indexes) {
        Scale scale = connectedWsp(mac);
        if (scale == null) return;
        for (Integer index : indexes) scale.slots.remove(index);
        advertiseWsp(mac, scale);
    }

    /** The slot visited, or null when the scale holds no user with that index and key. */
    public static synchronized UserVisitResult visitUser(String mac, VisitUser user) {
        Scale scale = connectedWsp(mac);
        UserInfo held = scale == null ? null : scale.slots.get(user.getIndex());
        if (held == null || held.getUserKey() != user.getKey()) return null;
        if (scale.wifi && scale.weight > 0) sendOverWifi(mac, scale, held);
        return new UserVisitResult(user.getIndex());
    }

    /** The weighing, computed for the slot's user, posted to the app's server; it is sent once. */
    private static void sendOverWifi(String mac, Scale scale, UserInfo slot) {
        BleUser user = new BleUser();
        user.setHeight(slot.getHeight());
        user.setGender(slot.getGender() == 0 ? 1 : 0); // the scale counts 0 as male, the algorithm 1
        user.setBirthday(slot.getBirthday());
        BleScaleData data = new BleScaleData();
        data.setWeight(scale.weight);
        data.setResistance50(scale.r50);
        data.setResistance500(scale.r500);
        data.setMeasureTime(new Date());
        data.init(scale.method, user);
        Object[] fields = {"mac", mac, "index", slot.getUserIndex(), "key", slot.getUserKey(),
                "scale_name", scale.name, "internal_model", scale.model, "method", scale.method,
                "time_stamp", data.getMeasureTime().getTime() / 1000, "height", slot.getHeight(), "birthday",
                slot.getBirthday() == null ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(slot.getBirthday()),
                "weight", data.getWeight(), "bmi", data.getBmi(), "bodyfat", data.getBodyfat(), "subfat", data.getSubFat(),
                "visfat", data.getVisceralFat(), "water", data.getWater(), "bmr", data.getBmr(), "bodyage", data.getBodyAge(),
                "muscle", data.getMuscle(), "bone", data.getBone(), "sinew", data.getSkeletalMuscle(),
                "protein", data.getProtein(), "body_shape", data.getBodyShape(),
                "resistance", scale.r50, "sec_resistance", scale.r500, "gender", user.getGender(), "person_type", 0,
                "waistline", 0, "hip", 0, "fat_free_weight", Math.round(data.getWeight() * (100 - data.getBodyfat())) / 100.0};
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(String.valueOf(fields[i + 1]), StandardCharsets.UTF_8));
        }
        String server = System.getProperty("uscale.server.url");
        if (server == null) return;
        // sent from the scale's own network (a thread of its own), done by the time the visit is answered;
        // a weighing the server refuses is sent again on the next visit
        boolean[] kept = new boolean[1];
        Thread post = new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(server + "/api/v3/scales/upload_measurement").openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
                try (InputStream in = conn.getInputStream()) {
                    kept[0] = new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"status_code\":20000");
                }
            } catch (IOException e) {
                kept[0] = false;
            }
        });
        post.start();
        try {
            post.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (kept[0]) scale.weight = 0;
    }

    /** Whether the Wi-Fi scale reaches its network (a run or a test takes it off with false). */
    public static synchronized void setWifi(String mac, boolean online) {
        Scale scale = scales.get(mac);
        if (scale == null) throw new IllegalStateException("no scale in reach at " + mac);
        scale.wifi = online;
    }

    /** What a connected Wi-Fi scale says of its network: true when it reaches it. */
    public static synchronized boolean isWifiConnected(String mac) {
        Scale scale = connectedWsp(mac);
        return scale == null || scale.wifi;
    }

    /** The secret key a connected Wi-Fi scale was made with (it signs what it sends the server); null when not connected. */
    public static synchronized String getSecretKey(String mac) {
        Scale scale = connectedWsp(mac);
        return scale == null ? null : scale.secretKey;
    }

    /** The users a Wi-Fi scale holds, by slot. */
    public static synchronized Map<Integer, UserInfo> users(String mac) {
        Scale scale = scales.get(mac);
        return scale == null ? new TreeMap<Integer, UserInfo>() : new TreeMap<>(scale.slots);
    }

    private static Scale connectedWsp(String mac) {
        Scale scale = scales.get(mac);
        return scale != null && scale.total > 0 && scale.connected != null ? scale : null;
    }

    private static void advertiseWsp(String mac, Scale scale) {
        byte[] value = new byte[15];
        int m = Integer.parseInt(scale.model, 16);
        value[0] = (byte) (m >> 8);
        value[1] = (byte) m;
        value[2] = (byte) scale.total;
        value[3] = (byte) scale.slots.size();
        BleScanService.putInReach(new ScanResult(mac, scale.name, scale.name, -60, advert(scale.name, value)));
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
                            // a Wi-Fi scale on its network sends its weighing there (sendOverWifi)
                            if (scale.connected != callback || scale.weight <= 0 || (scale.total > 0 && scale.wifi)) return;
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
        byte[] value = new byte[12];
        int m = Integer.parseInt(model, 16);
        value[0] = (byte) (m >> 8);
        value[1] = (byte) m;
        value[11] = '0';
        return advert(name, value);
    }

    private static byte[] advert(String name, byte[] value) {
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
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
