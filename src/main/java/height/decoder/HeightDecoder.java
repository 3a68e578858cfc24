package height.decoder;

import com.dravanex.qnheightdecoder.model.HeightUser;

import java.util.UUID;

/**
 * @Description: 身高秤的解析类
 */
public interface HeightDecoder {

  /**
   * 更新用户数据
   * @param user 用户数据
   */
  void setUser(HeightUser user);

  /**
   * 解析得到的数据
   * @param characteristicUuid 数据的uuid
   * @param data ble data
   */
  void decodeData(UUID characteristicUuid, byte[] data);
}
