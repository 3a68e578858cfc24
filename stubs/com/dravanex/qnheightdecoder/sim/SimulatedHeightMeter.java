// Stand-in for the height meter itself (a simulated device): put in reach with the height to send; over GATT (service FFF0, notify FFF1, write FFF2; heard by the scanner as "QN-Height" advertising FFF0) it sends the FA height frame then the FC status frame; by advert it is heard by the scanner with the height in its record.
package com.dravanex.qnheightdecoder.sim;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import app.sdk.ble.connect.manager.GattPeripherals;

import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.scanner.ScanResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SimulatedHeightMeter implements GattPeripherals.Peripheral {

    public static final UUID SERVICE = UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB");
    public static final UUID NOTIFY = UUID.fromString("0000FFF1-0000-1000-8000-00805F9B34FB");
    public static final UUID WRITE = UUID.fromString("0000FFF2-0000-1000-8000-00805F9B34FB");

    /** Units as the meter shows them: 1 cm (whole cm, tenths), 2 feet (whole feet, inches x10), 3 inch (whole inches, tenths). */
    public static final int CM = 1, FEET = 2, INCH = 3;

    private final int unit;
    private final int whole;
    private final int part;
    private final int fault;
    private final Map<UUID, GattPeripherals.Notifier> subscribers = new ConcurrentHashMap<>();
    /** What the app wrote to the meter. */
    public final List<byte[]> written = Collections.synchronizedList(new ArrayList<>());

    private SimulatedHeightMeter(int unit, int whole, int part, int fault) {
        this.unit = unit;
        this.whole = whole;
        this.part = part;
        this.fault = fault;
    }

    /** A meter at [mac] that measures [whole].[part] in [unit] (feet: [whole] feet and [part]/10 inches). */
    public static SimulatedHeightMeter putInReach(String mac, int unit, int whole, int part) {
        SimulatedHeightMeter meter = new SimulatedHeightMeter(unit, whole, part, 0);
        GattPeripherals.putInReach(mac, meter);
        advertiseService(mac);
        return meter;
    }

    /** A meter at [mac] whose measurement fails with [fault] (0x01, 0x02, 0xA0...). */
    public static SimulatedHeightMeter putFailingInReach(String mac, int fault) {
        SimulatedHeightMeter meter = new SimulatedHeightMeter(CM, 0, 0, fault);
        GattPeripherals.putInReach(mac, meter);
        advertiseService(mac);
        return meter;
    }

    /** The GATT meter is heard by the scanner as "QN-Height", its advert listing the service FFF0. */
    private static void advertiseService(String mac) {
        byte[] record = {0x03, 0x03, (byte) 0xF0, (byte) 0xFF, 0x00};
        BleScanService.putInReach(new ScanResult(mac, "QN-Height", "QN-Height", -50, record));
    }

    /**
     * A broadcast meter at [mac] heard by the scanner: a 31-byte record, byte 15 the flags (bit 0
     * measuring, unit cm), bytes 17-18 the height x10 (big-endian), 19-20 a second reading, 21 the
     * measurement count.
     */
    public static void advertise(String mac, double heightCm, boolean measuring, int count) {
        byte[] record = new byte[31];
        record[15] = (byte) (measuring ? 1 : 0);
        int tenths = (int) Math.round(heightCm * 10);
        record[17] = (byte) (tenths >> 8);
        record[18] = (byte) tenths;
        record[21] = (byte) count;
        BleScanService.putInReach(new ScanResult(mac, "Height-Meter", "Height-Meter", -50, record));
    }

    public static void leave(String mac) {
        BleScanService.removeFromReach(mac);
        GattPeripherals.remove(mac);
    }

    @Override
    public List<BluetoothGattService> services() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ));
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        List<BluetoothGattService> out = new ArrayList<>();
        out.add(service);
        return out;
    }

    @Override
    public void subscribe(UUID characteristic, GattPeripherals.Notifier notifier) {
        subscribers.put(characteristic, notifier);
    }

    @Override
    public void unsubscribeAll() {
        subscribers.clear();
    }

    /** Measures once linked: the height frame, then the status frame. */
    @Override
    public void onLinked() {
        GattPeripherals.Notifier n = subscribers.get(NOTIFY);
        if (n == null) return;
        if (fault == 0) {
            n.send(frame(0xFA, unit, whole, part));
            n.send(frame(0xFC, 1, 0, 0));
        } else {
            n.send(frame(0xFC, 0, fault, 0));
        }
    }

    @Override
    public void write(UUID characteristic, byte[] value) {
        written.add(value);
    }

    /** 12 bytes: code, length, three reserved bytes, then bytes 5-7. */
    private static byte[] frame(int code, int b5, int b6, int b7) {
        byte[] f = new byte[12];
        f[0] = (byte) code;
        f[1] = 12;
        f[5] = (byte) b5;
        f[6] = (byte) b6;
        f[7] = (byte) b7;
        int sum = 0;
        for (int i = 0; i < 11; i++) sum += f[i] & 0xFF;
        f[11] = (byte) sum;
        return f;
    }
}
