package app.health.sync;

import app.measure.compare.ThirdUploadDataUtils;

import java.util.List;

/**
 * As an SHealthBaseWriter, it can receive the local device from SHealthConnector.
 */
public class SHealthDataInserter extends SHealthBaseWriter {
    static {
        ThirdUploadDataUtils.instance.getTag();
    }

    public void insertData(List<SHealthInsertData> dataList) {
        throw null;
    }
}
