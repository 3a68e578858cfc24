// Stand-in for the BLE scanner SDK's ScanRecord (com.dravanex.qnble.scanner): one advertisement, parsed.
package com.dravanex.qnble.scanner;

import android.os.ParcelUuid;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** An advertisement's raw bytes, split into its AD structures (16-bit service UUIDs, manufacturer data). */
public class ScanRecord {
    private static final String BASE_UUID = "-0000-1000-8000-00805f9b34fb";

    private final byte[] bytes;
    private final List<ParcelUuid> serviceUuids = new ArrayList<>();
    private final SparseArray<byte[]> manufacturerSpecificData = new SparseArray<>();

    public ScanRecord() {
        this(null);
    }

    public ScanRecord(byte[] bytes) {
        this.bytes = bytes;
        int i = 0;
        while (bytes != null && i < bytes.length) {
            int length = bytes[i] & 0xFF;
            if (length == 0 || i + length >= bytes.length) break;
            int type = bytes[i + 1] & 0xFF;
            if (type == 0x02 || type == 0x03) {
                for (int j = i + 2; j + 1 <= i + length; j += 2) {
                    int uuid16 = (bytes[j] & 0xFF) | ((bytes[j + 1] & 0xFF) << 8);
                    serviceUuids.add(new ParcelUuid(UUID.fromString(String.format("0000%04x", uuid16) + BASE_UUID)));
                }
            } else if (type == 0xFF && length >= 3) {
                int company = (bytes[i + 2] & 0xFF) | ((bytes[i + 3] & 0xFF) << 8);
                byte[] value = new byte[length - 3];
                System.arraycopy(bytes, i + 4, value, 0, value.length);
                manufacturerSpecificData.put(company, value);
            }
            i += length + 1;
        }
    }

    public ScanRecord addManufacturerSpecificData(int companyId, byte[] data) {
        manufacturerSpecificData.put(companyId, data);
        return this;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public SparseArray<byte[]> getManufacturerSpecificData() {
        return manufacturerSpecificData;
    }

    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids.isEmpty() ? null : serviceUuids;
    }
}
