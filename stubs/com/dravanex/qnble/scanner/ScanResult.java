// Stand-in for the BLE scanner SDK's ScanResult (com.dravanex.qnble.scanner): one device seen by a scan.
package com.dravanex.qnble.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/** A device heard advertising: its address, advertised name, signal and advertisement. */
public class ScanResult implements Parcelable {
    private final String mac;
    private final String localName;
    private final String deviceName;
    private final int rssi;
    private final ScanRecord scanRecord;

    public ScanResult(String mac, String localName, String deviceName, int rssi, byte[] bytes) {
        this(mac, localName, deviceName, rssi, new ScanRecord(bytes));
    }

    public ScanResult(String localName, String mac, int rssi, ScanRecord scanRecord) {
        this(mac, localName, localName, rssi, scanRecord == null ? new ScanRecord() : scanRecord);
    }

    private ScanResult(String mac, String localName, String deviceName, int rssi, ScanRecord scanRecord) {
        this.mac = mac;
        this.localName = localName;
        this.deviceName = deviceName;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public BluetoothDevice getDevice() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }

    public String getMac() {
        return mac;
    }

    /** The name in the advertisement. */
    public String getLocalName() {
        return localName;
    }

    /** The name the device itself reports (its GAP name); may differ from the advertised one or be empty. */
    public String getDeviceName() {
        return deviceName;
    }

    public int getRssi() {
        return rssi;
    }

    public ScanRecord getScanRecord() {
        return scanRecord;
    }

    @Override
    public String toString() {
        return "ScanResult{" + localName + ", " + mac + ", rssi " + rssi + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mac);
        dest.writeString(localName);
        dest.writeString(deviceName);
        dest.writeInt(rssi);
        dest.writeByteArray(scanRecord.getBytes());
        int size = scanRecord.getBytes() == null ? scanRecord.getManufacturerSpecificData().size() : 0;
        dest.writeInt(size);
        for (int i = 0; i < size; i++) {
            dest.writeInt(scanRecord.getManufacturerSpecificData().keyAt(i));
            dest.writeByteArray(scanRecord.getManufacturerSpecificData().valueAt(i));
        }
    }

    public static final Creator<ScanResult> CREATOR = new Creator<ScanResult>() {
        @Override
        public ScanResult createFromParcel(Parcel in) {
            String mac = in.readString();
            String localName = in.readString();
            String deviceName = in.readString();
            int rssi = in.readInt();
            ScanRecord record = new ScanRecord(in.createByteArray());
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                record.addManufacturerSpecificData(in.readInt(), in.createByteArray());
            }
            return new ScanResult(mac, localName, deviceName, rssi, record);
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };
}
