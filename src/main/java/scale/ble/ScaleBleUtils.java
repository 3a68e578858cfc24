/*
 * Sorts BLE scan results from scales into integer type codes and reads further fields out of their
 * advertising bytes. getScaleType does the sorting: it branches on the advertised local name, then
 * on the company ID that getCompanyId takes from the manufacturer data, then on fixed byte
 * prefixes of the raw record, and, for other names, on the advertised service UUIDs. A final name
 * check can replace the result with 1. Every other public method calls getScaleType again on the
 * same result and then reads bytes at offsets chosen by the returned code, so type and field
 * layout stay tied together. No state is kept; each call reparses the record and logs through
 * BleLog.
 */
package scale.ble;

import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.SparseArray;

import app.ble.log.BleLog;

import sdk.ble.scale.config.ScaleUuids;

import com.dravanex.qnble.scanner.ScanRecord;
import com.dravanex.qnble.scanner.ScanResult;

import java.util.List;
import java.util.UUID;

public class ScaleBleUtils {

    /*
     **解析广播中的厂商ID，没有厂商数据时返回0
     */
    public static int getCompanyId(ScanRecord re) {
        // The raw record is logged in full before parsing, so every classification that reaches a
        // company-ID check also writes this log line.
        BleLog.e("ScaleBleUtils", "广播数据:" + BleLog.formatBytes(re.getBytes()));
        int companyId = 0;
        SparseArray manufacturerData = re.getManufacturerSpecificData();
        if (manufacturerData != null && manufacturerData.size() > 0) {
            // Only the first key of the manufacturer-specific data is used as the company ID, and
            // any further manufacturer entries are ignored; 0 is returned when the array is null
            // or empty.
            companyId = manufacturerData.keyAt(0);
        }
        BleLog.e("ScaleBleUtils", "decodeCompanyID:" + Integer.toHexString(companyId));
        return companyId;
    }

    /*
     **根据广播名称和广播数据解析秤类型，无法识别时返回-1
     */
    public static int getScaleType(ScanResult result) {
        // Every branch below assigns scaleType once, with -1 meaning the device was not
        // recognized; the CS10C check at the end can still replace the value.
        int scaleType;

        String localName = result.getLocalName();

        // Every name except "QN-S3" enters this chain. A null or empty name skips the named
        // branches and falls through to the service-UUID test, while "QN-S3" takes the outer else
        // branch.
        if (TextUtils.isEmpty(localName) || !localName.equals("QN-S3")) {
            if (!TextUtils.isEmpty(localName) && "QS1".equals(localName)) {
                SparseArray manufacturerData = result.getScanRecord().getManufacturerSpecificData();
                if (manufacturerData != null && manufacturerData.size() > 0) {
                    int i = getCompanyId(result.getScanRecord());
                    // parseInt gives 65535 for "ffff" and 424 for "01a8"; these are the only two
                    // company IDs accepted here and in the other branches.
                    int companyId = Integer.parseInt("ffff", 16);
                    int companyId2 = Integer.parseInt("01a8", 16);
                    if (i == companyId || i == companyId2) {
                        byte[] scanBytes = result.getScanRecord().getBytes();
                        // A length over 8 is required because bytes 7 and 8 are read once the
                        // prefix matches. A shorter or null record gives an empty string, which
                        // never equals the prefix, so the result is -1.
                        String s1 = (scanBytes != null && scanBytes.length > 8)
                                ? String.format("%02X%02X%02X%02X%02X", scanBytes[0], scanBytes[1], scanBytes[2], scanBytes[3], scanBytes[4])
                                : "";
                        if (s1.equals("0201061BFF")) {
                            String checkBytes = String.format("%02X%02X", scanBytes[7], scanBytes[8]);
                            // Bytes 7 and 8 are formatted as upper-case hex, so bytes 0xAA, 0xCC
                            // give "AACC", and either marker selects 124.
                            if (checkBytes.equals("AABB") || checkBytes.equals("AACC")) {
                                scaleType = 124;
                            } else {
                                scaleType = -1;
                            }
                        } else {
                            scaleType = -1;
                        }
                    } else {
                        scaleType = -1;
                    }
                } else {
                    scaleType = -1;
                }
            } else if (!TextUtils.isEmpty(localName) && "OKOK".equals(localName)) {
                byte[] scanBytes = result.getScanRecord().getBytes();
                // More than 16 bytes are required even though only bytes 2 and 3 are read here;
                // the same threshold lets getInternalModel read bytes 8 and 9 for type 122.
                if (scanBytes != null && scanBytes.length > 16) {
                    String prefix = String.format("%02X%02X", scanBytes[2], scanBytes[3]);
                    BleLog.e("ScaleBleUtils", "okok广播秤前缀=" + prefix);
                    if ("AA75".equalsIgnoreCase(prefix)) {
                        scaleType = 122;
                    } else {
                        scaleType = -1;
                    }
                } else {
                    scaleType = -1;
                    BleLog.e("ScaleBleUtils", "okok广播秤广播数据为空或者长度不对");
                }
            } else if (!TextUtils.isEmpty(localName) && "KitchenScale".equals(localName)) {
                byte[] scanBytes = result.getScanRecord().getBytes();
                if (scanBytes != null && scanBytes.length > 16) {
                    String prefix1 = String.format("%02X%02X", scanBytes[2], scanBytes[3]);
                    String prefix2 = String.format("%02X%02X", scanBytes[7], scanBytes[8]);
                    BleLog.e("ScaleBleUtils", "厨房广播秤前缀=" + prefix1 + ",双向前缀：" + prefix2);
                    // The first prefix is tested first, so a record that matches both prefixes is
                    // classified 123, not 125.
                    if ("7A5F".equalsIgnoreCase(prefix1)) {
                        scaleType = 123;
                    } else if ("7A60".equalsIgnoreCase(prefix2)) {
                        scaleType = 125;
                    } else {
                        scaleType = -1;
                    }
                } else {
                    scaleType = -1;
                    BleLog.e("ScaleBleUtils", "厨房广播秤广播数据为空或者长度不对");
                }
            } else if (!TextUtils.isEmpty(localName) && localName.equals("QN-HS")) {
                // "QN-HS" is accepted on its name alone, with no check of the record bytes.
                scaleType = 126;
            } else {
                List<ParcelUuid> uuidList = result.getScanRecord().getServiceUuids();
                // The device must list at least one of the four service UUIDs; a null list goes
                // straight to -1.
                if (uuidList != null && (uuidList.contains(new ParcelUuid(ScaleUuids.SCALE_SERVICE_UUID))
                        || uuidList.contains(new ParcelUuid(ScaleUuids.SECONDARY_SERVICE_UUID))
                        || uuidList.contains(new ParcelUuid(ScaleUuids.TERTIARY_SERVICE_UUID))
                        || uuidList.contains(new ParcelUuid(UUID.fromString("0000181d-0000-1000-8000-00805f9b34fb"))
                )
                )) {
                    SparseArray manufacturerData = result.getScanRecord().getManufacturerSpecificData();
                    if (manufacturerData != null && manufacturerData.size() > 0) {
                        int i = getCompanyId(result.getScanRecord());
                        int companyId = Integer.parseInt("ffff", 16);
                        int companyId2 = Integer.parseInt("01a8", 16);
                        if (i == companyId || i == companyId2) {

                            // Type 131 needs all three of these: the 0000181d service is listed,
                            // the company ID is 65535 rather than 424, and the manufacturer
                            // payload is longer than 14 bytes. The payload is the value stored
                            // under the first key, the same entry getCompanyId read.
                            if ((uuidList.contains(new ParcelUuid(UUID.fromString("0000181d-0000-1000-8000-00805f9b34fb"))) && i == Integer.parseInt("ffff", 16))
                                    && ((byte[]) manufacturerData.valueAt(0)).length > 14) {
                                scaleType = 131;
                            } else {
                                byte[] broadcastBytes = ((byte[]) manufacturerData.valueAt(0));
                                if (broadcastBytes != null && broadcastBytes.length > 11) {
                                    // Byte 11 of the payload is compared with ASCII characters.
                                    // '0' (0x30) or '1' (0x31) gives 130, '!' (0x21) gives 101,
                                    // and any other byte, or a payload of 11 bytes or fewer, gives
                                    // 100.
                                    if (broadcastBytes[11] == '0' || broadcastBytes[11] == '1') {
                                        scaleType = 130;
                                    } else if (broadcastBytes[11] == '!') {
                                        scaleType = 101;
                                    } else {
                                        scaleType = 100;
                                    }
                                } else {
                                    scaleType = 100;
                                }
                            }
                        } else {
                            BleLog.e("ScaleBleUtils", "checkScaleType,非公司companyID");
                            scaleType = -1;
                        }
                    } else {
                        scaleType = -1;
                        BleLog.e("ScaleBleUtils", "设备广播数据为空");
                    }
                } else {
                    scaleType = -1;
                    BleLog.e("ScaleBleUtils", "不是qnScale--scanResult:" + result);
                }
            }
        } else {
            SparseArray manufacturerData = result.getScanRecord().getManufacturerSpecificData();
            if (manufacturerData != null && manufacturerData.size() > 0) {
                int i = getCompanyId(result.getScanRecord());
                int companyId = Integer.parseInt("ffff", 16);
                int companyId2 = Integer.parseInt("01a8", 16);
                if (i == companyId || i == companyId2) {
                    byte[] broadcastBytes = result.getScanRecord().getBytes();
                    // More than 30 bytes are required; byte 20 is the only byte read after the
                    // prefix.
                    if (broadcastBytes != null && broadcastBytes.length > 30) {
                        String bFront_07_10 = String.format("%02X%02X%02X%02X%02X", broadcastBytes[0], broadcastBytes[1], broadcastBytes[2], broadcastBytes[3], broadcastBytes[4]);
                        BleLog.e("ScaleBleUtils", "普通广播秤前缀=" + bFront_07_10);
                        if (bFront_07_10.equals("0201060609")) {
                            // Bit 7 of byte 20 decides between 121 and 120, and Java shifts the
                            // signed byte arithmetically. For 0x80: the byte is -128, -128 >> 7 is
                            // -1, and -1 & 1 is 1, which gives 121. For 0x7F the result is 0,
                            // which gives 120.
                            boolean isConnected = ((broadcastBytes[20] >> 7) & 1) == 1;
                            if (isConnected) {
                                scaleType = 121;
                            } else {
                                scaleType = 120;
                            }
                        } else {
                            scaleType = -1;
                        }
                    } else {
                        scaleType = -1;
                        BleLog.e("ScaleBleUtils", "普通广播秤广播数据为空或者长度不对");
                    }
                } else {
                    scaleType = -1;
                    BleLog.e("ScaleBleUtils", "checkScaleType,非公司companyID");
                }
            } else {
                scaleType = -1;
            }
        }

        // 最后判断，覆盖前面解析出的类型
        if (isCs10cDevice(result)) {
            BleLog.e("ScaleBleUtils", "getLocalName=" + result.getLocalName() + ",deviceName=" + result.getDevice().getName());
            scaleType = 1;
        }

        return scaleType;
    }

    /*
     **广播秤是否已被其他设备连接
     */
    public static boolean isConnected(ScanResult result) {
        boolean isConnected = false;
        // Only types 124 and 125 carry a target address; every other type, including -1, returns
        // false.
        int scaleType = getScaleType(result);
        if (scaleType == 124) {
            byte[] broadcastBytes = result.getScanRecord().getBytes();
            if (broadcastBytes.length > 21) {
                // The three address bytes are read in reverse order and compared with the last
                // three octets of the local address, also reversed. With local address
                // "AA:BB:CC:11:22:33", my1 is "332211", which matches when bytes 19, 20 and 21 are
                // 0x11, 0x22 and 0x33. The format gives upper-case hex and String.equals is
                // case-sensitive, so a match also needs the local address text in upper case.
                String targetAddByte = String.format("%02X%02X%02X", broadcastBytes[21], broadcastBytes[20], broadcastBytes[19]);
                // split(":") must yield at least six parts, since octets 3 to 5 are indexed
                // directly.
                String myMacByte[] = DeviceAddress.getLocalAddress().split(":");
                String my1 = myMacByte[5] + myMacByte[4] + myMacByte[3];
                if (targetAddByte.equals("FFFFFF")) {
                    //未连接
                    isConnected = false;
                } else if (targetAddByte.equals("FFFFFF")) {
                    isConnected = false;
                } else if (targetAddByte.equals(my1)) {
                    //连接自己
                    isConnected = false;
                } else {
                    //连接别人
                    isConnected = true;
                }
            } else {
                BleLog.e("ScaleBleUtils", "广播秤广播异常，无法获取是否已连接");
            }
        } else if (scaleType == 125) {
            byte[] broadcastBytes = result.getScanRecord().getBytes();
            if (broadcastBytes.length > 19) {
                // Type 125 uses the same scheme with the address at bytes 16 to 18, read in the
                // order 18, 17, 16; the length check covers index 18.
                String targetAddByte = String.format("%02X%02X%02X", broadcastBytes[18], broadcastBytes[17], broadcastBytes[16]);
                String myMacByte[] = DeviceAddress.getLocalAddress().split(":");
                String my1 = myMacByte[5] + myMacByte[4] + myMacByte[3];
                if (targetAddByte.equals("FFFFFF")) {
                    //未连接
                    isConnected = false;
                } else if (targetAddByte.equals("FFFFFF")) {
                    isConnected = false;
                } else if (targetAddByte.equals(my1)) {
                    //连接自己
                    isConnected = false;
                } else {
                    //连接别人
                    isConnected = true;
                }
            } else {
                BleLog.e("ScaleBleUtils", "厨房秤广播异常，无法获取是否已连接");
            }
        }
        return isConnected;
    }

    /*
     **广播秤内部型号，无法解析时返回"0000"
     */
    public static String getInternalModel(ScanResult result) {
        // "0000" is returned when the type is known but the bytes are missing or too short. A
        // device with type -1 gets an empty string instead.
        String internalModel = "0000";
        int scaleType = getScaleType(result);
        if (scaleType == -1) {
            BleLog.e("ScaleBleUtils", "解析内部型号时，校验设备为非公司设备");
            return "";
        } else {
            if (scaleType == 120 || scaleType == 121) {
                SparseArray manufacturerData = result.getScanRecord().getManufacturerSpecificData();
                if (manufacturerData != null && manufacturerData.size() > 0) {
                    byte broadcastBytes[] = (byte[]) manufacturerData.valueAt(0);
                    if (broadcastBytes != null && broadcastBytes.length > 16) {
                        // The model is two bytes of the manufacturer payload in reverse order:
                        // bytes[13]=0x34 and bytes[14]=0x12 give "1234".
                        internalModel = String.format("%02X%02X", broadcastBytes[14], broadcastBytes[13]);
                    }
                }
            } else if (scaleType == 124) {
                SparseArray manufacturerData = result.getScanRecord().getManufacturerSpecificData();
                if (manufacturerData != null && manufacturerData.size() > 0) {
                    byte broadcastBytes[] = (byte[]) manufacturerData.valueAt(0);
                    if (broadcastBytes != null && broadcastBytes.length > 23) {
                        // Type 124 reads bytes 21 and 20 of the manufacturer payload, not of the
                        // raw record that isConnected reads at the same offsets.
                        internalModel = String.format("%02X%02X", broadcastBytes[21], broadcastBytes[20]);
                    }
                }
            } else if (scaleType == 122 || scaleType == 123) {
                byte scanBytes[] = result.getScanRecord().getBytes();
                if (scanBytes != null && scanBytes.length > 16) {
                    // Types 122 and 123 read the raw record in stored order, so bytes 8 and 9 of
                    // 0x12, 0x34 give "1234".
                    internalModel = String.format("%02X%02X", scanBytes[8], scanBytes[9]);
                }
            } else if (scaleType == 125) {
                byte scanBytes[] = result.getScanRecord().getBytes();
                if (scanBytes != null && scanBytes.length > 26) {
                    internalModel = String.format("%02X%02X", scanBytes[22], scanBytes[23]);
                }
            } else if (scaleType == 126) {
                SparseArray manufacturerData = result.getScanRecord().getManufacturerSpecificData();
                if (manufacturerData != null && manufacturerData.size() > 0) {
                    byte broadcastBytes[] = (byte[]) manufacturerData.valueAt(0);
                    if (broadcastBytes != null && broadcastBytes.length > 11) {
                        internalModel = String.format("%02X%02X", broadcastBytes[0], broadcastBytes[1]);
                    }
                }
            } else {
                // The remaining types, which are 1, 100, 101, 130 and 131, take the first two
                // payload bytes in stored order.
                SparseArray manufacturerData = result.getScanRecord().getManufacturerSpecificData();
                if (manufacturerData != null && manufacturerData.size() > 0) {
                    byte broadcastBytes[] = (byte[]) manufacturerData.valueAt(0);
                    if (broadcastBytes != null && broadcastBytes.length > 1) {
                        internalModel = String.format("%02X%02X", broadcastBytes[0], broadcastBytes[1]);
                    }
                }
            }
        }
        BleLog.e("ScaleBleUtils", "decodeInternalModel:" + internalModel);

        return internalModel;
    }

    /*
     **获得已注册数
     */
    public static int getRegisteredCount(ScanResult result) {
        int count = 0;
        int scaleType = getScaleType(result);

        //公司广播
        if (scaleType == 131) {
            SparseArray manufacturerData = result.getScanRecord().getManufacturerSpecificData();
            byte[] broadcastBytes = (byte[]) manufacturerData.valueAt(0);
            BleLog.e("ScaleBleUtils", "wsp广播为：" + BleLog.bytesToHex(broadcastBytes) + ",已注册数为：" + broadcastBytes[3]);
            count = broadcastBytes[3];
        }

        return count;
    }

    /*
     **总数
     */
    public static int getTotalCount(ScanResult result) {
        int count = 0;
        int scaleType = getScaleType(result);

        //公司广播
        if (scaleType == 131) {
            SparseArray manufacturerData = result.getScanRecord().getManufacturerSpecificData();
            byte[] broadcastBytes = (byte[]) manufacturerData.valueAt(0);
            BleLog.e("ScaleBleUtils", "wsp广播为：" + BleLog.bytesToHex(broadcastBytes) + ",总数为：" + broadcastBytes[2]);
            // The total is byte 2 of the same payload, read the same way as the registered count
            // from byte 3.
            count = broadcastBytes[2];
        }

        return count;
    }

    /**
     * 判断是否为CS10C设备
     */
    private static boolean isCs10cDevice(ScanResult result) {
        String deviceName = result.getLocalName();
        return deviceName != null && deviceName.equals("Yolanda-CS10C");
    }

    /*
     **是否阻抗干扰
     */
    public static boolean isAntiInterference(ScanResult result) {
        boolean isInterference = false;
        int scaleType = getScaleType(result);

        if (scaleType == 131) {
            SparseArray manufacturerData = result.getScanRecord().getManufacturerSpecificData();
            byte[] broadcastBytes = (byte[]) manufacturerData.valueAt(0);
            BleLog.e("ScaleBleUtils", "wsp广播为：" + BleLog.bytesToHex(broadcastBytes));
            if (broadcastBytes.length > 7) {
                // Masking with 0xFF makes the test unsigned, so only a byte of exactly 0x01
                // counts; 0x81 or 0x02 gives false.
                isInterference = (broadcastBytes[7] & 0xFF) == 1;
            } else {
                BleLog.e("ScaleBleUtils", "wsp秤广播异常，无法获取是否阻抗干扰");
            }
        }
        return isInterference;
    }

    /*
     **是否支持八电极
     */
    public static boolean supportsEightElectrode(ScanResult result) {
        boolean supportsEightElectrode = false;
        int scaleType = getScaleType(result);

        if (scaleType == 131) {
            SparseArray manufacturerData = result.getScanRecord().getManufacturerSpecificData();
            byte[] broadcastBytes = (byte[]) manufacturerData.valueAt(0);
            BleLog.e("ScaleBleUtils", "wsp广播为：" + BleLog.bytesToHex(broadcastBytes));
            if (broadcastBytes.length > 8) {
                // Bit 4 of byte 8 is tested: 0x10 or 0x31 gives true, and 0x20 gives false.
                supportsEightElectrode = ((broadcastBytes[8] >> 4) & 1) == 1;
            } else {
                BleLog.e("ScaleBleUtils", "wsp秤广播异常，无法获取是否支持八电极");
            }
        }
        return supportsEightElectrode;
    }

    /*
     **类型124的广播中第22字节的bit4，其他情况返回-1
     */
    public static int getFlagBit(ScanResult result) {
        // -1 is returned for any other type or for a record of 22 bytes or fewer; otherwise the
        // result is 0 or 1, and byte 22 of 0x10 gives 1. This reads the raw record, not the
        // manufacturer payload.
        int flagBit = -1;
        int scaleType = getScaleType(result);
        if (scaleType == 124) {
            byte[] broadcastBytes = result.getScanRecord().getBytes();
            if (broadcastBytes.length > 22) {
                int bit4 = (broadcastBytes[22] >> 4) & 1;
                flagBit = bit4;
            }
        }
        return flagBit;
    }
}
