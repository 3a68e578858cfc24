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
    private final byte[] bytes;

    public ScanResult(String mac, String localName, String deviceName, int rssi, byte[] bytes) {
        this.mac = mac;
        this.localName = localName;
        this.deviceName = deviceName;
        this.rssi = rssi;
        this.bytes = bytes;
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
        return new ScanRecord(bytes);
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
        dest.writeByteArray(bytes);
    }

    public static final Creator<ScanResult> CREATOR = new Creator<ScanResult>() {
        @Override
        public ScanResult createFromParcel(Parcel in) {
            return new ScanResult(in.readString(), in.readString(), in.readString(), in.readInt(), in.createByteArray());
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };
}
