// Stand-in for the wristband itself (the "QN-Band" device): a simulated band a run or a test puts in reach, answering the SDK stand-in's frames.
package sdk.device.wrist.sim;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.scanner.ScanRecord;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.wrist.model.WristInfo;
import com.dravanex.wrist.model.response.WristHealthData;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import lib.device.ble.connect.base.Peripheral;
import sdk.device.wrist.command.DataParser;
import sdk.device.wrist.command.WristFrame;

/**
 * A band advertising as "QN-Band" at its MAC, with service 0AF0 (AF6/AF1 write, AF7/AF2 notify) and the upgrade
 * service FF00 (FF01). It keeps every command it is sent, answers each (its info for 1012, its days for 1001/1006,
 * an echo otherwise), can ring the phone or press the shutter, and takes firmware sections on FF01, checking each
 * section's sum (a section can be refused once, as if it arrived damaged).
 */
public class SimulatedBand implements Peripheral {
    private static final UUID SERVICE = uuid("0af0");
    private static final UUID WRITE = uuid("0af6");
    private static final UUID WRITE2 = uuid("0af1");
    private static final UUID NOTIFY = uuid("0af7");
    private static final UUID INDICATE = uuid("0af2");
    private static final UUID OTA_SERVICE = uuid("ff00");
    private static final UUID OTA = uuid("ff01");

    private final String mac;
    private WristInfo info = new WristInfo(80, 1, 1, 1, 1);
    private final List<WristHealthData> days = new ArrayList<>();
    private final List<String> received = new ArrayList<>();
    private Link link;

    private final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    private final List<Integer> sectionsAnnounced = new ArrayList<>();
    private final Set<Integer> refuseOnce = new HashSet<>();
    private ByteArrayOutputStream section;
    private int sectionAddress;
    private int sectionLength;
    private boolean otaFinished;

    public SimulatedBand(String mac) {
        this.mac = mac;
    }

    private static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    public SimulatedBand setInfo(WristInfo info) {
        this.info = info;
        return this;
    }

    /** A day the band holds (dayTimeStamp at local midnight). */
    public SimulatedBand addDay(WristHealthData day) {
        days.add(day);
        return this;
    }

    /** Advertises and accepts connections. */
    public SimulatedBand putInReach() {
        InReach.put(mac, this);
        BleScanService.putInReach(new ScanResult("QN-Band", mac, -60,
                new ScanRecord().addManufacturerSpecificData(0xFFFF, new byte[]{0x00, 0x01})));
        return this;
    }

    public void removeFromReach() {
        InReach.remove(mac);
        BleScanService.removeFromReach(mac);
    }

    /** The commands received, as "code:payload", oldest first. */
    public synchronized List<String> getReceived() {
        return new ArrayList<>(received);
    }

    /** The band asks the phone to ring. */
    public void findPhone() {
        if (link != null) link.notify(NOTIFY, WristFrame.encode(2012, "!"));
    }

    /** The band's shutter button. */
    public void pressShutter() {
        if (link != null) link.notify(NOTIFY, WristFrame.encode(2008, "!"));
    }

    public void refuseSectionOnce(int index) {
        refuseOnce.add(index);
    }

    /** Section indexes announced for upgrade, in order (a resent section appears twice). */
    public List<Integer> getSectionsAnnounced() {
        return new ArrayList<>(sectionsAnnounced);
    }

    /** The firmware as written, each section at its address. */
    public byte[] getFirmware() {
        return firmware.toByteArray();
    }

    public boolean isOtaFinished() {
        return otaFinished;
    }

    @Override
    public List<BluetoothGattService> getServices() {
        BluetoothGattService main = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        main.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        main.addCharacteristic(new BluetoothGattCharacteristic(WRITE2, BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        main.addCharacteristic(new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0));
        main.addCharacteristic(new BluetoothGattCharacteristic(INDICATE, BluetoothGattCharacteristic.PROPERTY_INDICATE, 0));
        BluetoothGattService ota = new BluetoothGattService(OTA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        ota.addCharacteristic(new BluetoothGattCharacteristic(OTA, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                | BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_INDICATE, 0));
        return Arrays.asList(main, ota);
    }

    @Override
    public void onWrite(UUID characteristic, byte[] value, Link link) {
        this.link = link;
        if (OTA.equals(characteristic)) {
            onOtaWrite(value);
            return;
        }
        if (!WristFrame.isFrame(value)) {
            return;
        }
        int code = WristFrame.code(value);
        synchronized (this) {
            received.add(code + ":" + WristFrame.payload(value));
        }
        switch (code) {
            case 1012:
                link.notify(NOTIFY, WristFrame.encode(1012, "I|" + info.a() + "," + info.b() + "," + info.c() + ","
                        + info.d() + "," + info.e()));
                break;
            case 1001:
            case 1006:
                long today = midnight();
                for (WristHealthData day : days) {
                    if (code == 1006 || day.dayTimeStamp == today) {
                        link.notify(NOTIFY, WristFrame.encode(code, "D|" + DataParser.encodeDay(day)));
                    }
                }
                link.notify(NOTIFY, WristFrame.encode(code, "E"));
                break;
            default:
                link.notify(NOTIFY, value);
                break;
        }
    }

    private void onOtaWrite(byte[] value) {
        if (value.length >= 10 && value[0] == 0x14 && value[1] == 0x13) {
            sectionAddress = (value[2] & 0xFF) | (value[3] & 0xFF) << 8 | (value[4] & 0xFF) << 16 | (value[5] & 0xFF) << 24;
            sectionLength = (value[6] & 0xFF) | (value[7] & 0xFF) << 8;
            sectionsAnnounced.add(sectionAddress / 4096);
            section = new ByteArrayOutputStream();
        } else if (value.length >= 8 && value[0] == 0x15 && value[1] == 0x04) {
            otaFinished = true;
        } else if (section != null) {
            section.write(value, 0, value.length);
        }
    }

    /** The check of the section just sent: status 0 and the sum of what arrived (bytes 6–7, low first). */
    @Override
    public byte[] onRead(UUID characteristic) {
        if (!OTA.equals(characteristic) || section == null) {
            return new byte[0];
        }
        byte[] data = Arrays.copyOf(section.toByteArray(), sectionLength);
        int sum = 0;
        for (byte b : data) sum += b & 0xFF;
        int index = sectionAddress / 4096;
        if (refuseOnce.remove(index)) {
            sum += 1;
        } else {
            byte[] whole = firmware.toByteArray();
            ByteArrayOutputStream next = new ByteArrayOutputStream();
            next.write(whole, 0, Math.min(whole.length, sectionAddress));
            next.write(data, 0, data.length);
            firmware.reset();
            byte[] merged = next.toByteArray();
            firmware.write(merged, 0, merged.length);
        }
        return new byte[]{0x14, 0x13, 0x00, 0x00, (byte) sectionLength, (byte) (sectionLength >> 8),
                (byte) sum, (byte) (sum >> 8)};
    }

    private static long midnight() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
