/*
 * Decodes notification packets of at least 12 bytes, switching on byte 0. A 0xFA packet builds a
 * HeightMeasureResult from the unit in byte 5 and the reading in bytes 6 and 7, and keeps it in
 * the result field. A later 0xFC status packet either delivers that stored result or reports a
 * failure reason through HeightDecoderCallback. The 0xFA packet must therefore arrive before its
 * 0xFC status, and each new 0xFA replaces the stored result.
 */
package height.decoder;

import app.ble.log.BleLog;
import sdk.ble.height.utils.HeightCommandBuilder;
import com.dravanex.qnheightdecoder.model.HeightMeasureResult;
import com.dravanex.qnheightdecoder.model.HeightUser;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * @Description: 测量数据的解析类
 */
public class HeightDecoderImpl implements HeightDecoder{
  private HeightDecoderCallback callback;
  private HeightUser user;

  public HeightDecoderImpl(HeightUser user, HeightDecoderCallback callback) {

    this.user = user;
    this.callback = callback;
  }

  private HeightMeasureResult result;
  @Override public void decodeData(UUID characteristicUuid, byte[] data) {
    if (data == null){
      return;
    }
    // Byte 7 is the last byte read, so the 12-byte minimum covers every offset used below.
    if (data.length < 12) {
      BleLog.e("HeightDecoderImpl","数据长度异常，不进行测量数据的解析" );
      return;
    }
    switch (data[0]){
      //身高数据
      case (byte)0xFA:
        int unit = data[5];
        int intCount = data[6]&0xFF;
        int decimalCount = data[7]&0xFF;
        double trueHeight = 0;
        result = new HeightMeasureResult();
        // Unit 1 is treated as centimetres, 2 as feet and inches, and 3 as inches. Any other unit
        // leaves the value at 0 and sets no serial number.
        if (unit==1){
          // Byte 7 holds tenths, so bytes 170 and 5 give 170.5 before convertHeight is applied.
          trueHeight = intCount+decimalCount*1.0/10;
          trueHeight = HeightCommandBuilder.convertHeight(String.valueOf(trueHeight), 2);
          result.setSerialNumber("cm");
        }else if (unit==2){
          // Byte 6 is passed as whole feet and byte 7 divided by 10 as inches.
          trueHeight = HeightCommandBuilder.convertFeetInches(intCount, decimalCount*1.0/10, 2);
          result.setSerialNumber("ft");
        }else if (unit==3){
          trueHeight = intCount+decimalCount*1.0/10;
          trueHeight = HeightCommandBuilder.convertInches(trueHeight, 2);
          result.setSerialNumber("inch");
        }else {
          BleLog.e("HeightDecoderImpl","未识别的测量单位" );
        }

        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();//当前时间
        result.setMac(user.getMac());
        result.setGender(user.getGender());
        result.setUserId(user.getUserId());
        result.setMeasureTime(date);
        result.setWeight(trueHeight);
        break;

      //测量状态
      case (byte)0xFC:
        //测量成功判断
        if (data[5]==1){
          // This delivers the result built by the most recent 0xFA packet. The same object is
          // delivered again if another success status arrives before a new 0xFA.
          callback.onMeasureResult(result);
          BleLog.e("HeightDecoderImpl","身高测量成功" );
        }else{
          // Byte 6 is read unsigned so that 0xA0 can match. Any unlisted code reports "n/a".
          int faultCode = data[6]&0xFF;
          String content = "n/a";
          if (faultCode == 0x01) {
            content = "Weight sensor error";
          } else if (faultCode == 0x02) {
            content = "Temp sensor error";
          } else if (faultCode == 0xA0) {
            content = "Data trans error";
          }

          callback.onMeasureFail(content);
          BleLog.e("HeightDecoderImpl","身高测量失败，错误为："+content );

        }

      default:
        break;
    }
  }

  @Override
  public void setUser(HeightUser user) {
    this.user = user;
  }
}
