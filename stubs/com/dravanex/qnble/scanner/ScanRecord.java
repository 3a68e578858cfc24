// Stand-in for the qnble scanner's ScanRecord (com.dravanex.qnble.scanner): the advertised data of a device.
package com.dravanex.qnble.scanner;

import android.util.SparseArray;

/** A device's advertisement: its manufacturer-specific data by company id. */
public class ScanRecord {
    private final SparseArray<byte[]> manufacturerSpecificData = new SparseArray<>();

    public ScanRecord addManufacturerSpecificData(int companyId, byte[] data) {
        manufacturerSpecificData.put(companyId, data);
        return this;
    }

    public SparseArray<byte[]> getManufacturerSpecificData() {
        return manufacturerSpecificData;
    }
}
