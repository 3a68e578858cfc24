/*
 * Splits a firmware image into 4096-byte sections and 20-byte data packets, and builds the command
 * packets around them. setFirmware stores the image, computes the packet total and resets the
 * counters; it must come first because the builders read otaData. parseReply checks the device's
 * reply to the previous section, rewinds to that section on a nonzero status or a checksum
 * mismatch, and announces the next section. buildNextPacket then advances sentCount through that
 * section's packets, and buildEndCommand sums the whole image.
 */
package wrist.ota;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.wrist.model.OtaPacket;

import java.util.ArrayList;

import app.ble.log.BleLog;

public class OtaUpgrader {
    /**
     * Created lazily on the first getInstance call and shared after that, so its counters persist
     * between uses until setFirmware resets them.
     */
    private static OtaUpgrader instance;
    private static String LOG_TAG = "d";
    private byte[] otaData;
    // 总的包数量
    private int totalCount;
    private int sectionLength = 0;
    // 一个包一个包发送,将发送出去的包计数
    private int sentCount = 0;
    // 发送内容（4096长度）到第几段（一个段一个包一个包来发送）
    private int sectionIndex = 0;
    /**
     * Unmasked sum of the unsigned bytes of the section last announced; parseReply compares its
     * low 16 bits with the device's reply.
     */
    private int checksum = 0;

    public static OtaUpgrader getInstance() {
        if (instance == null) {
            instance = new OtaUpgrader();
        }
        return instance;
    }

    public void setFirmware(byte[] firmware) {
        this.otaData = firmware;
        // 计算出OTA数据需要发多少个包，才能发送完
        int remainder = firmware.length % 4096;  //多余的数据
        // Each full section takes 205 packets: 204 of 20 bytes plus one of 16 (204*20+16 = 4096).
        // The tail takes one packet per started 20 bytes. For example, a 10000-byte image has a
        // 1808-byte tail (90*20 + 8), giving 2*205 + 90 + 1 = 501 packets.
        if (remainder==0){
            this.totalCount=(firmware.length/4096)*205;
        }else {
            int ext = remainder % 20;
            int remainderNum = remainder / 20;

            if (ext == 0) {
                this.totalCount = (firmware.length / 4096) * 205 + remainderNum;
            } else {
                this.totalCount = (firmware.length / 4096) * 205 + remainderNum + 1;
            }
        }
        sectionLength = 0;
        sentCount = 0;
        sectionIndex = 0;
        checksum = 0;
    }

    /**
     * 根据前一次解析到的回复命令，构建下一个需要发送的命令包
     *
     * @param lastReply 前一次命令, 如果是刚设置好 firmware, 此时还没有回复命令，此变量传 null
     * @return 一个升级包或者命令包裹，或者null，null表示升级结束，无需发送下一个包
     */
    public OtaPacket parseReply(byte[] lastReply) {
        // sectionIndex 为 0 时还没有需要校验的回复
        if (sectionIndex != 0 && lastReply != null) {
            // Byte 3 is read as the status and bytes 6-7 as a little-endian checksum, so a
            // status-0 reply must be at least 8 bytes long.
            if (lastReply[3] == 0x00) {
                int deviceCheck = (lastReply[7] & 0xFF) << 8 | lastReply[6] & 0xFF;
                if ((deviceCheck & 0xFFFF) != (checksum & 0xFFFF)) {
                    // 对比发现校验错误, 要重发上一个包
                    BleLog.e(LOG_TAG, "SECTION resend:" + sectionIndex + " check device:" + deviceCheck
                            + " check app:" + checksum);
                    // 重发最后一个Section
                    sectionIndex--;
                    // sectionIndex was already advanced past the announced section, so the
                    // decrement points back at it and sentCount returns to its first packet. For
                    // example, a mismatch after section 0 gives sectionIndex 0 and sentCount 0.
                    sentCount = 205 * sectionIndex;
                }
            } else {
                // 回复状态不为 0，重发上一段
                sectionIndex--;
                sentCount = 205 * sectionIndex;
            }
        }

        // Packets and bytes left decide the section size: 205 or more packets with 4096 bytes
        // still in the image means a full section, otherwise only the tail remains.
        if (totalCount - sentCount >= 205 && otaData.length - sectionIndex * 4096 >= 4096) {
            sectionLength = 4096;
        } else if (totalCount - sentCount == 0) {
            return null;
        } else {
            // The tail is length % 4096 bytes, e.g. 1808 for a 10000-byte image, announced at
            // offset 8192.
            int remainder = otaData.length % 4096;
            sectionLength = remainder;
        }
        checksum = 0;
        // 取出要发送的指定段内容做校验
        for (int i = 0; i < sectionLength; i++) {
            int val = otaData[sectionIndex * 4096 + i] & 0xFF;
            checksum += val;
        }
        // 构造包中内容
        OtaPacket packet = buildSectionCommand(checksum, sectionLength, sectionIndex);
        sectionIndex++;
        return packet;
    }

    public int getSentCount() {
        return sentCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    private OtaPacket wrapPacket(byte[] data){
        OtaPacket packet = new OtaPacket();
        ArrayList<Byte> contentByte = new ArrayList<>();
        // Data packets use code 2023, the same code as buildStartCommand; section commands use
        // 2022 and the end command uses 2024.
        packet.setCommandCode(2023);
        packet.setResponseCode(2023);
        packet.setPriority(10);
        packet.setCharacteristicUuid("0000ff01-0000-1000-8000-00805f9b34fb");
        packet.setWithResponse(true);
        for (int i = 0; i < data.length; i++) {
            contentByte.add(i, data[i]);
        }
        packet.setData(ByteListUtils.toByteArray(contentByte));
        return packet;
    }

    /**
     * Independent of upgrader state. The intent goes through LocalBroadcastManager, so only
     * receivers registered there in this process get the type key and the bytes.
     */
    public static void sendUpgradeBroadcast(Context context, String orderKey, byte[] value){
        Intent intent = new Intent("ACTION_OTA_UPGRADE");
        intent.putExtra("EXTRA_OTA_UPGRADE_TYPE", orderKey);
        intent.putExtra("EXTRA_OTA_UPGRADE_DATA", value);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 构建一个指令包，告诉设备将要开始发送哪一段数据
     *
     * @param checksum  校验值
     * @param length    这次要发送的数据的总长度
     * @param byteNum   第几段的索引（0表示第一段，1表示第二段）
     * @return 构建好的指令包
     */
    private OtaPacket buildSectionCommand(int checksum, int length, int byteNum) {
        // Byte offset of the section in the image. For example, section 2 starts at 8192 (0x2000),
        // which is written below as 00 20 00 00.
        int position = byteNum * 4096;
        OtaPacket packet = new OtaPacket();
        ArrayList<Byte> contentByte = new ArrayList<>();
        packet.setCommandCode(2022);
        packet.setResponseCode(2022);
        packet.setPriority(10);
        packet.setCharacteristicUuid("0000ff01-0000-1000-8000-00805f9b34fb");
        packet.setWithResponse(true);
        contentByte.add(0, (byte)0x14);
        contentByte.add(1, (byte)0x13);
        //总共 4 字节，表示当前 Section 起始地址，最低有效字节在前
        contentByte.add(2, (byte) (position & 0xFF));
        contentByte.add(3, (byte) ((position & 0xFF00) >> 8));
        contentByte.add(4, (byte) ((position & 0xFF0000) >> 16));
        contentByte.add(5, (byte) (((long) position & 0xFF000000) >> 24));
        //本次 Section 数据长度，最低有效字节在前
        contentByte.add(6, (byte) (length & 0xFF));
        contentByte.add(7, (byte) ((length & 0xFF00) >> 8));
        // Only the low 16 bits of the checksum are sent, matching the 16-bit comparison in
        // parseReply; the whole payload is 10 bytes.
        contentByte.add(8, (byte) (checksum & 0xFF));
        contentByte.add(9, (byte) ((checksum & 0xFF00) >> 8));
        byte[] content = ByteListUtils.toByteArray(contentByte);
        BleLog.e(LOG_TAG, "开始写命令");
        packet.setData(content);
        return packet;
    }

    public OtaPacket buildStartCommand(){
        OtaPacket packet = new OtaPacket();
        packet.setCommandCode(2023);
        packet.setResponseCode(2023);
        packet.setPriority(10);
        packet.setCharacteristicUuid("0000ff01-0000-1000-8000-00805f9b34fb");
        packet.setWithResponse(true);
        return packet;
    }

    public OtaPacket buildNextPacket(Context context){
        int offset = 0;
        // 根据已发送的包数计算数据偏移
        if (sentCount % 205 == 0) {
            // Both branches give (sentCount/205)*4096 + (sentCount%205)*20; for example, sentCount
            // 206 gives 4096+20 = 4116.
            offset = (sentCount / 205) * 4096;
        } else {
            offset = (sentCount / 205) * 4096 + (sentCount % 205) * 20;
        }
        if (sentCount == totalCount) {
            // 完成所有
            return null;
        }

        byte[] data = null;
        // 如果当前发送的包是最后一个包
        if (sentCount == totalCount - 1) {
            data = new byte[20];
            // Copies only the bytes left and leaves the rest of the 20 as zero. For example,
            // offset 9992 in a 10000-byte image copies 8 bytes and pads 12.
            System.arraycopy(otaData, offset, data, 0, otaData.length - offset);
        } else if ((sentCount + 1) % 205 == 0) {// 段内最后一个包只有 16 字节
            // This packet starts 204*20 = 4080 bytes into the section, so its 16 bytes end exactly
            // at the section's 4096th byte.
            data = new byte[16];
            System.arraycopy(otaData, offset, data, 0, 16);
        } else {
            data = new byte[20];
            System.arraycopy(otaData, offset, data, 0, 20);
        }
        OtaPacket packet = wrapPacket(data);
        sentCount++;
        BleLog.e(LOG_TAG,"发送的包数="+sentCount+"，总包数="+totalCount);
        return packet;
    }

    /**
     * 升级OTA结束
     */
    public OtaPacket buildEndCommand(){
        OtaPacket packet = new OtaPacket();
        ArrayList<Byte> contentByte = new ArrayList<>();
        packet.setCommandCode(2024);
        packet.setResponseCode(2024);
        packet.setPriority(10);
        packet.setCharacteristicUuid("0000ff01-0000-1000-8000-00805f9b34fb");
        packet.setWithResponse(true);
        int length = otaData.length;
        int checksum = WristBleUtils.checksum(otaData);
        contentByte.add(0, (byte)0x15);
        contentByte.add(1, (byte)0x04);
        // 数据长度，4 字节，最低有效字节在前
        contentByte.add(2, (byte) (length & 0xFF));
        contentByte.add(3, (byte) ((length & 0xFF00) >> 8));
        contentByte.add(4, (byte) ((length & 0xFF0000) >> 16));
        contentByte.add(5, (byte) (((long) length & 0xFF000000) >> 24));

        contentByte.add(6, (byte) (checksum & 0xFF));
        contentByte.add(7, (byte) ((checksum & 0xFF00) >> 8));
        byte[] content = ByteListUtils.toByteArray(contentByte);
        BleLog.e(LOG_TAG, "升级结束");
        packet.setData(content);
        return packet;
    }
}
