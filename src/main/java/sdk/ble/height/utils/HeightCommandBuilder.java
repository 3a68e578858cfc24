package sdk.ble.height.utils;

import android.os.ParcelUuid;

import com.dravanex.qnble.scanner.ScanResult;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;

/**
 * The height meter's helpers: heights read in cm, feet+inches or inches brought to cm, rounding,
 * and the command frames sent to the meter ([cmd, length, value, data..., checksum]).
 */
public final class HeightCommandBuilder {

    private HeightCommandBuilder() {
    }

    /** A height given as text, rounded half-up to [scale] decimals. */
    public static double convertHeight(String value, int scale) {
        return new BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /** Feet and inches in cm, rounded to [scale] decimals. */
    public static double convertFeetInches(int feet, double inches, int scale) {
        return roundToScale(feet * 30.48 + inches * 2.54, scale);
    }

    /** Inches in cm, rounded to [scale] decimals. */
    public static double convertInches(double inches, int scale) {
        return roundToScale(inches * 2.54, scale);
    }

    public static double roundToScale(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /** A number given as text, rounded half-up to [scale] decimals. */
    public static double roundDecimal(String value, int scale) {
        return convertHeight(value, scale);
    }

    /** Frame: cmd, total length, value, each data item as a byte, then the low byte of the sum of all before it. */
    public static byte[] buildCommand(int cmd, int value, int[] data) {
        byte[] frame = new byte[4 + data.length];
        frame[0] = (byte) cmd;
        frame[1] = (byte) frame.length;
        frame[2] = (byte) value;
        for (int i = 0; i < data.length; i++) {
            frame[3 + i] = (byte) data[i];
        }
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        frame[frame.length - 1] = (byte) sum;
        return frame;
    }

    /** Eight random key bytes for the meter's link. */
    public static int[] generateKeys() {
        Random random = new Random();
        int[] keys = new int[8];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = random.nextInt(256);
        }
        return keys;
    }

    public static int[] toIntArray(byte[] bytes) {
        int[] out = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = bytes[i] & 0xFF;
        }
        return out;
    }

    public static byte[] toByteArray(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** Two bytes as the 4-digit hex text they make, e.g. 0x00, 0x01 -> "0001". */
    public static String bytesToString(byte high, byte low) {
        return String.format("%02X%02X", high & 0xFF, low & 0xFF);
    }

    /** The meter's GATT services (HeightBleServiceManager links to either). */
    private static final String[] GATT_SERVICES = {"0000fff0", "e4648ba0"};

    /**
     * 0 for a meter read over GATT (its advert lists the meter's service FFF0 or E4648BA0), 1 for a
     * meter read from its adverts.
     */
    public static int getDeviceType(ScanResult result) {
        List<ParcelUuid> uuids = result.getScanRecord() == null ? null : result.getScanRecord().getServiceUuids();
        if (uuids != null) {
            for (ParcelUuid uuid : uuids) {
                for (String service : GATT_SERVICES) {
                    if (uuid.toString().toLowerCase().startsWith(service)) return 0;
                }
            }
        }
        return 1;
    }

    /** A height meter: one read over GATT, or one that advertises as a height meter (its name). */
    public static boolean isValidDevice(ScanResult result) {
        if (getDeviceType(result) == 0) return true;
        String name = result.getLocalName();
        return name != null && name.toLowerCase().startsWith("height");
    }
}
