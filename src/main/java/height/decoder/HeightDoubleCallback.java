package height.decoder;

import com.dravanex.qnheightdecoder.model.HeightWifiInfo;

/**
 * @Description: 双版本解析结果回调类
 */
public interface HeightDoubleCallback extends HeightDecoderCallback {

  /**
   * 双版本秤获取wifi信息
   * @param result wifi信息
   */
  void onWifiInfo(HeightWifiInfo result);

  /**
   * 通知发送数据
   * @param sendBLeData 数据
   */
  void sendData(byte[] sendBLeData);

  /**
   * 错误码
   * @param code 错误码
   */
  void onError(int code);

  /**
   * 通知状态改变
   * @param state 状态
   */
  void onStateChange(int state);

  /**
   * 通知双版本秤类型
   * @param type 设备类型
   */
  void onDeviceType(int type);

  /**
   * 通知收到的分包
   * @param ack 分包总数与当前包序
   */
  void onPacketAck(int ack);

  /**
   * wifi扫描结束
   */
  void onWifiDone();

  /**
   * 设备已经ready
   */
  void onDeviceReady();
}
