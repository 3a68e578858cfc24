/*
 * Runs a Wi-Fi provisioning exchange with the scale over BLE. decodeData dispatches on byte 0, and
 * each reply is answered with the next command, built by HeightCommandBuilder and sent through
 * HeightDoubleCallback.sendData. The order is: start (96), retried by retryTask until a 0x61
 * reply; name chunks (98) paced by 0x63 acks; password start (100) and chunks (102) paced by 0x65
 * and 0x67; server URL start (104) and chunks (106) via 0x69 and 0x6b; FOTA URL start (110) and
 * chunks (112) via 0x6f and 0x71; and finally the key (114), confirmed by 0x73. sendIndex tracks
 * the name and password chunks, and urlIndex tracks both URL lists. Separately, 0x56 packets carry
 * fragmented base64 Wi-Fi scan results, which are reassembled in receivedQueue.
 */
package height.decoder;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import app.ble.log.BleLog;
import app.ble.base.util.BluetoothUtils;
import sdk.ble.height.utils.HeightCommandBuilder;
import com.dravanex.qnheightdecoder.model.HeightUser;
import com.dravanex.qnheightdecoder.model.HeightWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * @Description: 新增wifi数据广播及WiFi配网相关解析类
 */
public class HeightDoubleDecoderImpl implements HeightDecoder{
  private HeightDoubleCallback callback;
  /**
   * Holds the payloads of 0x56 fragments until the fragment whose index equals the total arrives.
   */
  public ConcurrentLinkedQueue<byte[]> receivedQueue = new ConcurrentLinkedQueue<>();
  /**
   * The Handler uses the main looper, so retryTask always runs on the main thread.
   */
  private Handler handler= new Handler(Looper.getMainLooper());

  /**
   * This is the 0-based index of the next name or password chunk. After each send it equals the
   * 1-based sequence number just sent.
   */
  private int sendIndex;

  public HeightDoubleDecoderImpl(HeightUser user, HeightDoubleCallback callback) {
    this.callback= callback;
  }

  @Override
  public void setUser(HeightUser user) {
    //双秤不用使用的
  }

  private int retryCount=3;
  private ArrayList<byte[]> wifiNames;
  private ArrayList<byte[]> wifiPasswords;
  private ArrayList<byte[]> serverUrls;
  private ArrayList<byte[]> fotaUrls;
  private String fotaKey;
  private int urlIndex=0;

  /**
   * Each run resends start command 96, carrying the name-chunk count, then reschedules itself 2 s
   * later. Once retryCount is exhausted it reports error 1242 and state 21 instead. Resetting
   * sendIndex here is what lets the first name chunk after a 0x61 reply start at index 0.
   */
  private Runnable retryTask= new Runnable() {
    @Override
    public void run() {
      if (retryCount<=0){
        BleLog.w( "HeightDoubleDecoderImpl","已经发送了三次启动wifi配网的命令了");
        callback.onError(1242);
        callback.onStateChange(21);
        return;
      }
      sendIndex=0;
      byte[] data = HeightCommandBuilder.buildCommand(96, wifiNames.size(), new int[0]);
      callback.sendData(data);
      retryCount--;
      BleLog.e( "HeightDoubleDecoderImpl","发送开启wifi配网命令");
      handler.postDelayed(retryTask,2000);
    }
  };

  @Override public void decodeData(UUID characteristicUuid, byte[] data) {
    if (data == null){
      return;
    }
    byte command = data[0];
    switch (command){
      //0x56:LE->APP; LE返回wifi信息的包
      case (byte)0x56:
        if (data.length < 4){
          BleLog.e("HeightDoubleDecoderImpl","wifi信息数据长度异常,data="+BluetoothUtils.toHexString(data));
          break;
        }
        int rssi = data[1];//信号强度
        // Byte 2's high nibble is the fragment total and its low nibble is this fragment's 1-based
        // index. For example, 0x32 means fragment 2 of 3.
        int totalPack = (data[2]>>4)&0x0F;//wifi 广播包分片总数
        int nowInt = data[2]&0x0F;//当前包序
        // The payload skips header bytes 0 to 2 and the final byte. A 20-byte packet yields bytes
        // 3 to 18, which is 16 bytes.
        int lenOfData = data.length-4;
        byte[] realData = new byte[lenOfData];
        System.arraycopy(data,3,realData,0,realData.length);
        // A queue already holding a full set is cleared, so leftovers from an earlier sequence do
        // not mix with a new one.
        if (receivedQueue.size() >= totalPack){
          receivedQueue.clear();
        }
        receivedQueue.offer(realData);
        callback.onPacketAck(data[2]&0xff);
        if (totalPack==nowInt){
          StringBuilder builder = new StringBuilder();
          // Decoding happens only when exactly totalPack fragments are queued. A missing fragment
          // discards the whole set.
          if (!receivedQueue.isEmpty()&&receivedQueue.size()==totalPack){
            List<Byte> base64Bytes = new ArrayList<>();
            for (int i = 0; i < totalPack; i++) {
              byte[] subData = receivedQueue.poll();
              for (int j = 0; j < subData.length; j++) {
                base64Bytes.add(subData[j]);
              }
            }
            Byte[] btArray = base64Bytes.toArray(new Byte[base64Bytes.size()]);
            byte[] byteArray = new byte[btArray.length];
            for (int i = 0; i<btArray.length; i++) {
              byteArray[i] = (byte)btArray[i];
            }
            try {
              // The joined fragments are base64 text, and the decoded bytes become a String in the
              // platform default charset.
              String base64 = new String(Base64.decode(byteArray,Base64.NO_WRAP));//所有分包拼接后的数据是base64编码
              builder.append(base64);
            } catch (IllegalArgumentException e) {
              BleLog.e("HeightDoubleDecoderImpl","wifi信息数据解码异常");
            }
          }else {
            receivedQueue.clear();
          }
          // Nothing is reported when decoding failed or produced an empty string.
          if (!TextUtils.isEmpty(builder.toString())){
            HeightWifiInfo result= new HeightWifiInfo();
            result.setRssi((byte) rssi);
            result.setWifiName(builder.toString());
            callback.onWifiInfo(result);
            BleLog.e( "HeightDoubleDecoderImpl","收到WiFi信息："+result);
          }
        }
        break;

        //0x58:LE->APP; 指示广播wifi 结束
      case (byte)0x58:
        callback.onWifiDone();
        break;

      //0x74:LE->APP; 秤返回连接热点的结果
      case (byte)0x74:
        if (!hasResultByte(data)){
          break;
        }
        int result = data[2];
        if (result==1){
          callback.onStateChange(22);
          callback.sendData(HeightCommandBuilder.buildCommand(117,1,new int[0]));
        }else {
          BleLog.e( "HeightDoubleDecoderImpl","秤端连接热点失败");
          callback.sendData( HeightCommandBuilder.buildCommand(117,0,new int[0]));
          callback.onError(1243);
        }
        // Command 117 with value 1 is sent after either branch. Success therefore sends it twice,
        // and failure sends 0 followed by 1.
        data = HeightCommandBuilder.buildCommand(117,1,new int[0]);
        callback.sendData(data);
        break;

      //0x61:LE->APP; 秤返回开始wifi配网结果
      case (byte)0x61:
        if (!hasResultByte(data)){
          break;
        }
        // A start reply stops the retries and restores the retry budget for a later attempt.
        retryCount=3;
        handler.removeCallbacks(retryTask);
        int startResult = data[2];
        if (startResult == 1) {
          sendWifiConfig(true);
        } else {
          callback.onStateChange(21);
          callback.onError(1243);
        }
        break;

      //wifi名称分包的应答，全部发完后启动wifi密码的发送
      case (byte)0x63:
        // sendIndex being non-zero means a name chunk was actually sent, so a stray ack is
        // ignored.
        if (wifiNames!=null&&sendIndex!=0){
          // With two names, the first chunk is sent on 0x61 and the second on the first 0x63. The
          // second 0x63 then finds sendIndex equal to 2 and moves on to passwords.
          if (sendIndex==wifiNames.size()){
            BleLog.e( "HeightDoubleDecoderImpl","发送设置wifi名字的命令完成");
            if (wifiPasswords!=null){
              sendIndex=0;
              callback.sendData(HeightCommandBuilder.buildCommand(100, wifiPasswords.size(), new int[0]));
            }else {
              callback.onStateChange(21);
              callback.onError(1243);
            }
          }else {
            sendWifiConfig(true);
          }
        }
        break;

        //0x65:LE->APP; 指示秤返回设置wifi密码结果
      case (byte)0x65:
        if (!hasResultByte(data)){
          break;
        }
        int passwordResult = data[2];
        if (passwordResult==1){
          sendWifiConfig(false);
        }else {
          callback.onStateChange(21);
          callback.onError(1243);
        }
        break;

      //wifi密码分包的应答，全部发完后启动服务器配置
      case (byte)0x67:
        if (wifiPasswords!=null&&sendIndex!=0){
          // This condition reduces to sendIndex being less than the list size. Otherwise the
          // password stage is finished, and urlIndex is reset before the server URL stage.
          if (sendIndex!=wifiPasswords.size()&&sendIndex<=wifiPasswords.size()){
            sendWifiConfig(false);
            break;
          }
          BleLog.e( "HeightDoubleDecoderImpl","发送设置wifi秘钥命令完成");
          callback.onStateChange(30);
          urlIndex=0;
          callback.sendData(HeightCommandBuilder.buildCommand(104, serverUrls.size(), new int[0]));
          BleLog.e( "HeightDoubleDecoderImpl","启动服务器配置的命令");
        }
        break;

        //指示秤返回设置server ip结果
      case (byte)0x69:
        if (!hasResultByte(data)){
          break;
        }
        int serverResult = data[2];
        if (serverResult==1){
          sendServerUrls();
        }else {
          BleLog.e( "HeightDoubleDecoderImpl","server ip设置失败");
          callback.onStateChange(31);
          callback.onError(1243);
        }
        break;

      //serverURL分包的应答，全部发完后启动FOTA URL配置
      case (byte)0x6b:
        // The same pacing as the name chunks, but using urlIndex. It is reset to 0 once the server
        // URLs are done, so the FOTA URLs are indexed from 0.
        if (serverUrls!=null&&urlIndex!=0){
          if (urlIndex==serverUrls.size()){
            urlIndex=0;
            BleLog.e( "HeightDoubleDecoderImpl","serverURL数据发送完成");
            callback.sendData(HeightCommandBuilder.buildCommand(110, fotaUrls.size(), new int[0]));
          }else {
            sendServerUrls();
          }
        }
        break;

        //0x6f:LE->APP; 秤返回设置FOTA URL 结果
      case (byte)0x6f:
        if (!hasResultByte(data)){
          break;
        }
        int fotaResult = data[2];
        if (fotaResult==1){
          sendFotaUrl();
        }else {
          BleLog.e( "HeightDoubleDecoderImpl","启动fotaurl设置失败");
          callback.onStateChange(31);
          callback.onError(1243);
        }
        break;

      //FOTA URL分包的应答，全部发完后发送加密密钥
      case (byte)0x71:
        if (fotaUrls!=null&&urlIndex!=0){
          if (urlIndex==fotaUrls.size()){
            urlIndex=0;
            BleLog.e( "HeightDoubleDecoderImpl","fotaurl数据发送完成");
            // The key string is converted to bytes and then ints, and sent as the single part of
            // command 114.
            callback.sendData(HeightCommandBuilder.buildCommand(114, 1, HeightCommandBuilder.toIntArray(HeightCommandBuilder.toByteArray(fotaKey))));
            BleLog.e( "HeightDoubleDecoderImpl","发送服务器加密密钥命令");
          }else {
            sendFotaUrl();
          }
        }
        break;

      //0x73:LE->APP; 秤返回设置FOTA KEY 结果
      case (byte)0x73:
        if (!hasResultByte(data)){
          break;
        }
        int fotaKeyResult = data[2];
        if (fotaKeyResult==1){
          callback.onStateChange(32);
          BleLog.e( "HeightDoubleDecoderImpl","加密密钥设置成功");
          BleLog.e( "HeightDoubleDecoderImpl","WIFI服务器配置完成");
        }else {
          BleLog.e( "HeightDoubleDecoderImpl","加密密钥设置失败");
          callback.onStateChange(31);
          callback.onError(1243);
        }
        break;

      //上报设备类型及版本信息
      case (byte)0x12:
        // Offsets up to byte 14 are read. Only the device type reaches the callback, and the model
        // and versions are only logged.
        if (data.length<15){
          BleLog.e("HeightDoubleDecoderImpl","数据长度异常，不进行测量数据的解析,data="+BluetoothUtils.toHexString(data));
          return;
        }
        int deviceType=data[2]&0xff;
        String deviceInternalModel=  String.valueOf(HeightCommandBuilder.bytesToString(data[9],data[10]));
        int scaleVersion=data[11]&0xff;
        int moduleVersion=data[12]&0xff;
        String hardwareVersion = String.valueOf(HeightCommandBuilder.bytesToString(data[13],data[14]));
        BleLog.e("HeightDoubleDecoderImpl","deviceType="+deviceType+",scaleVersion="+scaleVersion+",moduleVersion="+moduleVersion+",hardwareVersion="+hardwareVersion+",deviceInternalModel="+deviceInternalModel);
        callback.onDeviceType(deviceType);
        callback.onDeviceReady();
        // A device report discards any partially received Wi-Fi fragments.
        receivedQueue.clear();
        break;

      default:break;
    }
  }

  /**
   * Result replies carry their status in byte 2, so anything shorter is logged and ignored.
   */
  private boolean hasResultByte(byte[] data){
    if (data.length < 3){
      BleLog.e("HeightDoubleDecoderImpl","数据长度异常,data="+BluetoothUtils.toHexString(data));
      return false;
    }
    return true;
  }

  /**
   * 发送wifi账号密码
   * @param isName 判断发送的是账号还是密码
   */
  private void sendWifiConfig(boolean isName){
    int cmd;
    ArrayList<byte[]> bytes;
    if (isName){
      cmd=98;
      bytes = wifiNames;

      BleLog.e( "HeightDoubleDecoderImpl","发送设置wifi名称命令");
    }else {
      cmd=102;
      bytes = wifiPasswords;
      BleLog.e( "HeightDoubleDecoderImpl","发送设置wifi密码命令");
    }
    if (bytes==null){
      BleLog.e( "HeightDoubleDecoderImpl","构建WIFI配网命令数据异常");
      return;
    }
    byte[] data;
    // An empty list still sends the command with the next sequence number and no payload.
    if (!bytes.isEmpty()){
      // An index past the last element sends nothing, which stalls the exchange until another
      // start.
      if (sendIndex>bytes.size()-1){
        BleLog.e( "HeightDoubleDecoderImpl","构建WIFI配网命令条数异常");
        return;
      }
      int[] wifiNames = HeightCommandBuilder.toIntArray(bytes.get(sendIndex));
      sendIndex++;
      data = HeightCommandBuilder.buildCommand(cmd, sendIndex,wifiNames);

    }else {
      sendIndex++;
      data = HeightCommandBuilder.buildCommand(cmd, sendIndex, new int[0]);
    }
    callback.sendData(data);
  }

  /**
   * 分条构造serverURL参数并发送
   */
  private void sendServerUrls(){
    BleLog.e( "HeightDoubleDecoderImpl","发送设置server URL命令");
    if (serverUrls==null||serverUrls.isEmpty()){
      BleLog.e( "HeightDoubleDecoderImpl","构建配置服务器命令数据异常");
      return;
    }
    byte[] data;
    // Chunks are numbered from 1 in the command, while urlIndex addresses the list from 0.
    if (urlIndex>serverUrls.size()-1){
      BleLog.e( "HeightDoubleDecoderImpl","构建配置服务器命令条数异常");
      return;
    }
    int[] wifiNames = HeightCommandBuilder.toIntArray(serverUrls.get(urlIndex));
    urlIndex++;
    data = HeightCommandBuilder.buildCommand(106, urlIndex,wifiNames);
    callback.sendData(data);
  }
  /**
   * 分条构造fotaURL参数并发送
   */
  private void sendFotaUrl(){
    BleLog.e( "HeightDoubleDecoderImpl","发送设置FOTA URL命令");
    if (fotaUrls==null||fotaUrls.isEmpty()){
      BleLog.e( "HeightDoubleDecoderImpl","构建配置FOTA URL命令数据异常");
      return;
    }
    byte[] data;
    if (urlIndex>fotaUrls.size()-1){
      BleLog.e( "HeightDoubleDecoderImpl","构建配置FOTA URL命令条数异常");
      return;
    }
    int[] wifiNames = HeightCommandBuilder.toIntArray(fotaUrls.get(urlIndex));
    urlIndex++;
    data = HeightCommandBuilder.buildCommand(112, urlIndex,wifiNames);
    callback.sendData(data);
  }
}
