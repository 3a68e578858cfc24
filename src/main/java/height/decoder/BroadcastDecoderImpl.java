/*
 * Decodes a 31-byte-or-longer advertising packet into a HeightMeasureResult filled with the
 * current HeightUser's MAC, gender and user id, then reports it through HeightDecoderCallback. A
 * result is delivered only when bit 0 of byte 15 is set and the packet counter in byte 21 differs
 * from the previous packet's. Repeated advertisements of one reading are therefore reported once.
 */
package height.decoder;

import android.content.Context;

import app.ble.log.BleLog;
import sdk.ble.height.utils.HeightCommandBuilder;
import com.dravanex.qnheightdecoder.model.HeightMeasureResult;
import com.dravanex.qnheightdecoder.model.HeightUser;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * @Description: 广播数据的解析类
 */
public class BroadcastDecoderImpl implements HeightDecoder{
  private HeightDecoderCallback callback;
  private HeightUser user;

  public BroadcastDecoderImpl(Context context, HeightUser user, HeightDecoderCallback callback) {
    this.user = user;
    this.callback = callback;
  }

  @Override
  public void setUser(HeightUser user) {
    this.user = user;
  }

  private int lastCount;
  private HeightMeasureResult result;
  @Override public void decodeData(UUID characteristicUuid, byte[] data) {
    // Short packets return before lastCount is touched, so they do not affect duplicate detection.
    if (data.length < 31) {
      return;
    }

    boolean isMeasuring = false;
    if (((data[15]) & 0x1)==1){
      isMeasuring=true;
    }
    int unit = (data[15]>>1)&0x3;

    // Bytes 17 and 18 form a big-endian 16-bit value, with the mask keeping the high byte
    // unsigned. For example, 0x07 and 0x0B give 1792 + 11 = 1803.
    int weight_kg_without_decimal = (data[17]*256)&0x0000FFFF;
    int weight_kg_decimal = data[18]&0x000000FF;

    // The short cast turns a high byte of 0x80 or more into a negative value.
    short height = (short) ((data[19]*256)&0x0000FFFF);
    height+=(short) (data[20]&0x000000FF);
    BleLog.e("HeightBroadCastDecoderImpl","温度为："+
        ((double) height)*0.1+
        "，单位为："+unit);

    //测量次数
    int count = data[21];

    double finalWeight = weight_kg_without_decimal+weight_kg_decimal;
    // The value is in tenths, so 1803 becomes 180.3 before it is passed to convertHeight.
    finalWeight=finalWeight*1.0/10;
    finalWeight = HeightCommandBuilder.convertHeight(String.valueOf(finalWeight), 1);

    double finalBMI = HeightCommandBuilder.roundToScale(height, 1) / 10.0;

    Calendar calendar = Calendar.getInstance();
    Date date = calendar.getTime();//当前时间

    result = new HeightMeasureResult();
    result.setMac(user.getMac());
    result.setGender(user.getGender());
    result.setUserId(user.getUserId());
    result.setMeasureTime(date);
    result.setWeight(finalWeight);
    result.setBmi(Double.valueOf(finalBMI));
    if (unit==0){
      result.setSerialNumber("cm");
    }else {
      result.setSerialNumber("ft");
    }
    if (isMeasuring){
      BleLog.e("HeightBroadCastDecoderImpl","count = "+count+"----countNum = "+ lastCount);
      // lastCount starts at 0, so a first packet whose counter is 0 is not delivered.
      if (count!=lastCount){
        callback.onMeasureResult(result);
        BleLog.e("HeightBroadCastDecoderImpl","广播身高测量成功");
      }
    }else {
      String content = "n/a";
      // A failure is reported for every packet with bit 0 clear, not once per reading.
      callback.onMeasureFail(content);
      BleLog.e("HeightBroadCastDecoderImpl","广播身高测量失败，错误为："+content );

    }
    // This runs after both branches, so a failed packet's counter also becomes the value the next
    // packet is compared against.
    lastCount = count;
  }
}
