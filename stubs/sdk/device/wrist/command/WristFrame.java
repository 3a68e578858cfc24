// Stand-in for the wristband SDK's frame format (sdk.device.wrist.command), shared by WristCommander, DataParser and the simulated band.
package sdk.device.wrist.command;

import java.nio.charset.StandardCharsets;

/**
 * A frame between the app and the band: 0xA5, the command code (2 bytes, big-endian), then its text payload
 * (UTF-8). A reply repeats the command's first three bytes.
 */
public final class WristFrame {
    public static final byte HEAD = (byte) 0xA5;

    private WristFrame() {
    }

    public static byte[] encode(int code, String payload) {
        byte[] text = payload == null ? new byte[0] : payload.getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[3 + text.length];
        frame[0] = HEAD;
        frame[1] = (byte) (code >> 8);
        frame[2] = (byte) code;
        System.arraycopy(text, 0, frame, 3, text.length);
        return frame;
    }

    public static boolean isFrame(byte[] value) {
        return value != null && value.length >= 3 && value[0] == HEAD;
    }

    public static int code(byte[] frame) {
        return ((frame[1] & 0xFF) << 8) | (frame[2] & 0xFF);
    }

    public static String payload(byte[] frame) {
        return new String(frame, 3, frame.length - 3, StandardCharsets.UTF_8);
    }

    public static byte[] header(int code) {
        return encode(code, null);
    }
}
