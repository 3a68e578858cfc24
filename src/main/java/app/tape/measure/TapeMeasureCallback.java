/*
 * Lists the two callbacks TapeDecoder uses: one delivers a decoded measurement, the other reports
 * an aborted one.
 */
package app.tape.measure;

import com.dravanex.tape.model.TapeMeasureResult;

public interface TapeMeasureCallback {
    //设备解析通知接口
    void onMeasureResult(TapeMeasureResult tapeMeasureResult);

    void onMeasureAborted();
}
