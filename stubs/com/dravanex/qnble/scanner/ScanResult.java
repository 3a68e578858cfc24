// Stand-in for the qnble scanner's ScanResult (com.dravanex.qnble.scanner): one device seen by a scan.
package com.dravanex.qnble.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/** A device seen advertising: its advertised name, MAC, signal and advertisement. */
public class ScanResult implements Parcelable {
    private final String localName;
    private final String mac;
    private final int rssi;
    private final ScanRecord scanRecord;

    public ScanResult(String localName, String mac, int rssi, ScanRecord scanRecord) {
        this.localName = localName;
        this.mac = mac;
        this.rssi = rssi;
        this.scanRecord = scanRecord == null ? new ScanRecord() : scanRecord;
    }

    public String getLocalName() {
        return localName;
    }

    public String getMac() {
        return mac;
    }

    public int getRssi() {
        return rssi;
    }

    public ScanRecord getScanRecord() {
        return scanRecord;
    }

    public BluetoothDevice getDevice() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localName);
        dest.writeString(mac);
        dest.writeInt(rssi);
        int size = scanRecord.getManufacturerSpecificData().size();
        dest.writeInt(size);
        for (int i = 0; i < size; i++) {
            dest.writeInt(scanRecord.getManufacturerSpecificData().keyAt(i));
            dest.writeByteArray(scanRecord.getManufacturerSpecificData().valueAt(i));
        }
    }

    public static final Creator<ScanResult> CREATOR = new Creator<ScanResult>() {
        @Override
        public ScanResult createFromParcel(Parcel in) {
            String name = in.readString();
            String mac = in.readString();
            int rssi = in.readInt();
            ScanRecord record = new ScanRecord();
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                record.addManufacturerSpecificData(in.readInt(), in.createByteArray());
            }
            return new ScanResult(name, mac, rssi, record);
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };
}
