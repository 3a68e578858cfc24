/*
 * Static helpers for reading a model code from scan data, stepping hex codes and computing 16-bit
 * byte sums.
 */
package wrist.ota;

import android.util.SparseArray;

import com.dravanex.qnble.scanner.ScanRecord;

import app.ble.log.BleLog;

public class WristBleUtils {

    /**
     * 根据广播数据解析出设备的 model 编号
     *
     * @param scanRecord 广播中的扫描数据
     * @return model 编号
     */
    public static String decodeModel(ScanRecord scanRecord) {
        String internalModel = "0001";

        SparseArray<byte[]> manufacturerSpecificData = scanRecord.getManufacturerSpecificData();
        // Falls back to "0001" when there is no manufacturer data or the first entry has fewer
        // than 2 bytes. valueAt(0) is the entry with the lowest key.
        if (manufacturerSpecificData != null && manufacturerSpecificData.size() > 0) {
            byte[] data = manufacturerSpecificData.valueAt(0);
            if (data != null && data.length > 1) {
                // %02X on a byte prints its unsigned value, so each byte yields exactly two
                // uppercase digits.
                internalModel = String.format("%02X%02X", data[0], data[1]);
            }
        }
        BleLog.d("WristBleUtils", "decodeInternalModel:" + internalModel);
        return internalModel;
    }

    public static String nextHexCode(String hex){
        // Only the last two hex digits change, wrapping at 0xFF: "0A0F" becomes "0A10", "01FF"
        // becomes "0100" and "0108" becomes "0109". The input needs at least two characters of
        // valid hex.
        String start = hex.substring(hex.length()-2, hex.length());
        int decimal = Integer.parseInt(start, 16);
        int afterInc = decimal + 1;

        String afterIncHex = Integer.toHexString(afterInc).toUpperCase();
        if (afterIncHex.length() == 1){
            String newHex1  = afterIncHex + "0";
            String newHex2 = "0" + afterIncHex;
            int not1 = Integer.parseInt(newHex1, 16);
            int not2 = Integer.parseInt(newHex2, 16);
            if (not1  == afterInc){
                afterIncHex = newHex1;
            }else if (not2 == afterInc){
                afterIncHex = newHex2;
            }
        }else if ("100".equals(afterIncHex)){
            // overflow
            afterIncHex = "00";
        }
        return hex.substring(0, hex.length()-2) + afterIncHex;
    }

    public static int checksum(byte[] data){
        int t =0;
        for (int i = 0; i < data.length; i++) {
            int val = data[i] & 0xff;
            t += val;
            // Masking at each step keeps t a sum modulo 65536; an empty array gives 0.
            t = t & 0xFFFF;
        }
        return t;
    }
}
