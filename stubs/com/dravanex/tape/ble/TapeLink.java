// Stand-in for the girth tape's Bluetooth link (the tape SDK's connection, which this project does not hold): a simulated tape that a run or a test puts in reach and that sends the 20-byte frames the app's TapeDecoder parses.
package com.dravanex.tape.ble;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * One simulated tape at a time. {@link #putInReach} makes it findable; a screen {@link #connect}s a
 * listener; {@link #measure} and {@link #abort} then send frames: '*', five ASCII digits (cm x100 or
 * inch x1000), padding, byte 15 '1' on abort, byte 17 'S' when stable, byte 18 'M' (cm) or 'I' (inch), '\n'.
 */
public final class TapeLink {

    /** The tape's notify characteristic. */
    public static final UUID DATA_UUID = UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB");

    /** Told each packet the tape sends. */
    public interface Listener {
        void onData(UUID uuid, byte[] data);
    }

    /** A tape in reach: its advertised name, internal model and MAC. */
    public static final class Tape {
        public final String name;
        public final String model;
        public final String mac;

        Tape(String name, String model, String mac) {
            this.name = name;
            this.model = model;
            this.mac = mac;
        }
    }

    private static Tape tape;
    private static Listener listener;

    private TapeLink() {
    }

    public static synchronized void putInReach(String name, String model, String mac) {
        tape = new Tape(name, model, mac);
    }

    /** Takes the tape out of reach and drops the link. */
    public static synchronized void leave() {
        tape = null;
        listener = null;
    }

    /** The tape in reach, or null. */
    public static synchronized Tape inReach() {
        return tape;
    }

    /** Links the listener to the tape in reach; false when none is. */
    public static synchronized boolean connect(Listener l) {
        if (tape == null) return false;
        listener = l;
        return true;
    }

    public static synchronized void disconnect() {
        listener = null;
    }

    /** Sends one reading as one packet, or split in two packets when [split]. */
    public static void measure(double value, boolean inch, boolean stable, boolean split) {
        byte[] frame = frame(value, inch, stable, false);
        if (split) {
            byte[] a = new byte[8];
            byte[] b = new byte[12];
            System.arraycopy(frame, 0, a, 0, 8);
            System.arraycopy(frame, 8, b, 0, 12);
            send(a);
            send(b);
        } else {
            send(frame);
        }
    }

    /** The user cancels on the tape: a frame with the abort mark. */
    public static void abort(double value, boolean inch) {
        send(frame(value, inch, false, true));
    }

    private static byte[] frame(double value, boolean inch, boolean stable, boolean abort) {
        long digits = Math.round(value * (inch ? 1000 : 100));
        String d = String.format(Locale.US, "%05d", digits % 100000);
        byte[] f = new byte[20];
        java.util.Arrays.fill(f, (byte) '0');
        f[0] = '*';
        System.arraycopy(d.getBytes(StandardCharsets.US_ASCII), 0, f, 1, 5);
        f[15] = (byte) (abort ? '1' : '0');
        f[17] = (byte) (stable ? 'S' : 'U');
        f[18] = (byte) (inch ? 'I' : 'M');
        f[19] = '\n';
        return f;
    }

    private static void send(byte[] data) {
        Listener l;
        synchronized (TapeLink.class) {
            l = listener;
        }
        if (l != null) l.onData(DATA_UUID, data);
    }
}
