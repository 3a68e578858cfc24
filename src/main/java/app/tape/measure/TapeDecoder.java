/*
 * Rebuilds 20-byte tape frames from notifications that may arrive whole or split across two
 * packets, decodes each frame into a TapeMeasureResult for the stored user, and passes it to the
 * callback. A valid frame starts with byte 42 and ends with byte 10; a partial frame head waits in
 * buffer between calls, so calls must arrive in packet order. Stable readings are de-duplicated
 * through lastTimes, while unstable ones are always forwarded. The uuid argument is not used.
 */
package app.tape.measure;

import app.ble.log.BleLog;
import app.tape.units.MeasureUnitConverter;

import com.dravanex.tape.model.TapeMeasureResult;
import com.dravanex.tape.model.TapeUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TapeDecoder implements TapeDevice {
    private TapeUser user;
    /**
     * Holds at most one entry, from the last reported stable reading's key to its report time in
     * epoch milliseconds, stored as a string.
     */
    private Map<String, String> lastTimes = new HashMap<>();
    private TapeMeasureResult lastResult;
    /**
     * Holds the bytes of a frame head whose tail has not arrived yet; it is emptied whenever a
     * whole frame arrives or the joined pieces fail validation.
     */
    private List<Byte> buffer;
    private TapeMeasureCallback callback;

    public TapeDecoder(TapeUser user, TapeMeasureCallback callback) {
        buffer = new ArrayList<>();
        this.user = user;
        this.callback = callback;
        buffer.clear();
    }


    public void parseData(UUID uuid, byte[] data) {
        if (data == null) {
            return;
        }
        // Stays empty unless a complete frame is found, and the length check further down then
        // skips decoding.
        byte[] value = new byte[0];

        // 分包处理
        if (isValidFrame(data)) {
            // A complete frame in one packet wins, and any buffered head is discarded.
            value = new byte[20];
            System.arraycopy(data, 0, value, 0, 20);
            buffer.clear();
        } else {
            // A packet that starts with 42 but is not a whole frame is taken as a frame head; it
            // replaces any earlier head and waits for its tail.
            if (data[0] == 42) {
                buffer.clear();
                for (int i = 0; i < data.length; i++) {
                    buffer.add(data[i]);
                }
                return;
            } else {
                // 第二包
                int secondPart = indexOfByte(data, (byte) 10);
                if (!buffer.isEmpty() && secondPart >= 0) {
                    for (int i = 0; i <= secondPart; i++) {
                        buffer.add(data[i]);
                    }

                    // For example, a 12-byte head plus 8 tail bytes ending in 10 makes a valid
                    // 20-byte frame; a total of any other length fails and clears the buffer.
                    if (isValidBuffer(buffer)) {
                        value = new byte[20];
                        for (int i = 0; i < buffer.size(); i++) {
                            value[i] = buffer.get(i);
                        }
                        buffer.clear();

                        // 缓存第三包
                        if (data.length > secondPart + 1) {
                            if (data[secondPart + 1] == 42) {
                                // 第三包数据，开始缓存
                                for (int i = secondPart + 1; i < data.length; i++) {
                                    buffer.add(data[i]);
                                }
                            } else {
                                // 当前包错误，清空缓存
                                buffer.clear();
                            }
                        }
                    } else {
                        // 未找到头包，错误包，移除
                        buffer.clear();
                        return;
                    }
                }
            }
        }

        if (value.length == 20) { //处理20字节数据
            BleLog.e("解析的数据：" + BleLog.bytesToString(value));
            // 数据解析
            if (value[0] != 0x2A) {
                BleLog.e("TapeDecoderImpl", "协议错误，智能卷尺测量失败");
                return;
            }
            // A byte 15 of 0x31 signals an abort, so no result is built.
            if (value[15] == 0x31) {
                callback.onMeasureAborted();
                return;
            }
            // Byte 18 selects the unit: 0x4D gives 0 and 0x49 gives 1, while any other value is
            // logged and parsed as unit 0.
            byte unit = value[18];
            boolean isStable = ((value[17] & 0xFF) == 83);
            // Bytes 1 to 5 become ten hex digits, each pair one character code that
            // parseHexMeasure turns back into a number.
            String s = String.format("%02X%02X%02X%02X%02X",
                    value[1], value[2], value[3], value[4], value[5]);

            int unit_value = 0;
            if (unit == 0x4D) {
                unit_value = 0;
            } else if (unit == 0x49) {
                unit_value = 1;
            } else {
                BleLog.e("TapeDecoderImpl", "未识别的测量单位");
            }

            Date measureDate = Calendar.getInstance().getTime();
            // Replaced on every frame; the length stays in the device's unit.
            lastResult = new TapeMeasureResult();
            lastResult.setGender(user.getGender());
            lastResult.setHeight(user.getHeight());
            lastResult.setBirthday(user.getBirthday());
            lastResult.setUserId(user.getUserId());
            lastResult.setMeasureTime(measureDate);
            lastResult.setUnit(unit_value);
            lastResult.setLength(MeasureUnitConverter.parseHexMeasure(s, unit_value).doubleValue());
            lastResult.setStable(isStable);

            if (isStable) {
                String match;
                // The de-duplication key is in centimeters for unit 1 and the parsed value
                // otherwise.
                if (unit_value == 1) {
                    match = String.valueOf(MeasureUnitConverter.inchesToCentimeters(MeasureUnitConverter.parseHexMeasure(s, unit_value)));
                } else {
                    match = String.valueOf(MeasureUnitConverter.parseHexMeasure(s, unit_value));
                }

                if (lastTimes.isEmpty()) {
                    //如果是第一次
                    recordAndNotify(lastTimes, match, lastResult, measureDate);
                } else {
                    //说明已经有测量记录了，判断上次测量结果与这次是重复
                    if (lastTimes.get(match) == null) {
                        // Example: a stable reading reported at 1000 ms and seen again at 1500 ms
                        // is dropped, because 500 is under 900; seen again at 1900 ms, it is
                        // reported and its time refreshed. A different value is always reported.
                        // Dropped repeats do not refresh the time.
                        recordAndNotify(lastTimes, match, lastResult, measureDate);
                    } else {
                        if (measureDate.getTime() - Long.parseLong(lastTimes.get(match)) >= 900) {
                            recordAndNotify(lastTimes, match, lastResult, measureDate);
                        } else {
                            BleLog.e("TapeDecoderImpl", "测量数据为重复数据，丢弃数据");
                        }
                    }
                }
            } else {
                callback.onMeasureResult(lastResult);
            }
        }
    }

    /**
     * Clearing first keeps only the most recent stable reading, so a value is treated as a repeat
     * only when it directly follows itself.
     */
    private void recordAndNotify(Map<String, String> lastTimes, String s, TapeMeasureResult tapeMeasureResult, Date measureDate) {
        lastTimes.clear();
        lastTimes.put(s, String.valueOf(measureDate.getTime()));
        callback.onMeasureResult(tapeMeasureResult);
    }

    private boolean isValidFrame(byte[] data) {
        return data.length == 20 && data[0] == 42 && data[19] == 10;
    }

    private boolean isValidBuffer(List<Byte> buffer) {
        return buffer.size() == 20 && buffer.get(0) == 42 && buffer.get(19) == 10;
    }

    /**
     * Returns the first index holding b, or -1 when there is none or the array is empty.
     */
    private int indexOfByte(byte[] bytes, byte b) {
        if (bytes.length > 0) {
            for (int i = 0; i < bytes.length; i ++) {
                if (bytes[i] == b) {
                    return i;
                }
            }
        }

        return -1;
    }
}
