package wrist.ota;

import java.util.List;

/** Packet bytes collected in a list, as an array. */
public class ByteListUtils {
    public static byte[] toByteArray(List<Byte> bytes) {
        byte[] result = new byte[bytes.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = bytes.get(i);
        }
        return result;
    }
}
