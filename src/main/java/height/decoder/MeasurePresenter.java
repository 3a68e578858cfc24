/*
 * Turns decoder outcomes into in-process broadcasts through LocalBroadcastManager, so only
 * receivers registered in the same app see them. Each method builds an Intent with a fixed action
 * string and its extras, then sends it with the Context given at construction. Only the
 * connection-state broadcast carries the device address, so setDeviceAddress affects later state
 * broadcasts.
 */
package height.decoder;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ble.log.BleLog;
import com.dravanex.qnheightdecoder.model.HeightMeasureResult;
import com.dravanex.qnheightdecoder.model.HeightWifiInfo;

/**
 * @Description:  处理广播结果的类
 */
public class MeasurePresenter {
  protected Context context;
  protected String deviceAddress;

  public MeasurePresenter(String deviceAddress, Context context) {
    this.deviceAddress = deviceAddress;
    this.context = context;
  }

  /**
   * This replaces the address attached to subsequent broadcastState intents. Other broadcasts do
   * not include it.
   */
  public void setDeviceAddress(String deviceAddress){
    this.deviceAddress = deviceAddress;
  }

  /**
   * 广播设备状态
   * @param status 连接状态的值
   */
  public void broadcastState(int status){
    BleLog.d("MeasurePresenter","onMeasureStateChange--" +
        "newState:"+status);

    // The state value and address travel as separate extras, which receivers read back under the
    // same keys.
    final Intent intent = new Intent("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
    intent.putExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", status);
    intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS",deviceAddress);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

  }

  /**
   * 广播身高的测量结果
   * @param result 模型类，包含身高称的测量结果
   */
  public void broadcastMeasureResult(HeightMeasureResult result){
    BleLog.d("MeasurePresenter","onGetMeasureHeight:"+
        result.getWeight());
    // The whole result object travels as one extra, and the log line reads only its getWeight
    // value.
    final Intent intent = new Intent("com.dravanex.qnheightdecoder.action_get_measure_height");
    intent.putExtra("com.dravanex.qnheightdecoder.extra_measure_height", result);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * 广播身高测量失败
   */
  public void broadcastMeasureFail(String fault){
    BleLog.d("MeasurePresenter","measureHeightFail:"+
        fault);
    // The failure text is passed through unchanged, for example "n/a" or a sensor error string
    // from the decoder.
    final Intent intent = new Intent("com.dravanex.qnheightdecoder.action_get_measure_fail");
    intent.putExtra("com.dravanex.qnheightdecoder.extra_measure_fail_message", fault);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * 广播解析或者接口调用错误的结果
   * @param errorMessage 错误描述
   */
  public void broadcastError(String errorMessage,int code){
    // Unlike the other methods, this one sends without logging, and puts both the message and the
    // numeric code into the intent.
    final Intent intent = new Intent("com.dravanex.ble.BROADCAST_ERROR");
    intent.putExtra("com.dravanex.ble.EXTRA_ERROR_MESSAGE",errorMessage);
    intent.putExtra("com.dravanex.ble.EXTRA_ERROR_CODE",code);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * 广播wifi信息
   * @param result 模型类，包含身高称获取的wifi信息
   */
  public void broadcastWifiInfo(HeightWifiInfo result){
    BleLog.d("MeasurePresenter","getWifiInfo:"+
        result);
    final Intent intent = new Intent("com.dravanex.qnheightdecoder.action_get_height_wifi_info");
    intent.putExtra("com.dravanex.qnheightdecoder.extra_get_height_wifi_info", result);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * 广播秤同步UTC时间
   */
  public void broadcastWriteTime(){
    // The intent carries only its action with no extras, so receivers must react to the action
    // alone.
    final Intent intent = new Intent("com.dravanex.qnheightdecoder.action_write_time");
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }
}
