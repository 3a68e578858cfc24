package height.decoder;

import com.dravanex.qnheightdecoder.model.HeightMeasureResult;

/**
 * @Description: 解析结果回调类
 */
public interface HeightDecoderCallback {
  /**
   * 测量得到结果
   * @param result 身高秤测量结果
   */
  void onMeasureResult(HeightMeasureResult result);

  /**
   * 测量失败
   * @param reason 失败原因
   */
  void onMeasureFail(String reason);
}
