/*
 * Maps bind records, the same entity that ScaleResistanceAdjuster looks up by MAC and user, into
 * the measurement module's device model.
 */
package app.measure.convert;

import com.torravel.foreign.base.convert.Converter;
import com.torravel.foreign.measure.model.TorraVelDeviceModel;
import app.data.entity.BindRecord;

/**
 * Copies a BindRecord field by field into a new TorraVelDeviceModel. Nulls are copied as they are,
 * and a null record gives null.
 */
public class TorraVelDeviceConverter extends Converter<TorraVelDeviceModel, BindRecord> {
    @Override
    public TorraVelDeviceModel convert(BindRecord bindRecord) {
        if (bindRecord == null){
            return null;
        }
        TorraVelDeviceModel model = new TorraVelDeviceModel();
        model.bindTime = bindRecord.getBindTime();
        model.scaleName = bindRecord.getScaleName();
        model.internalModel = bindRecord.getInternalModel();
        model.mac = bindRecord.getMac();
        model.alias = bindRecord.getAlias();
        model.deviceType = bindRecord.getDeviceType();
        model.serverId = bindRecord.getServerId();
        model.protocolType = bindRecord.getProtocolType();
        model.hardwareVersion = bindRecord.getHardwareVersion();
        model.firmwareVersion = bindRecord.getFirmwareVersion();
        // The record's upload status becomes the model's status; every other field keeps its name.
        model.status = bindRecord.getUploadStatus();
        return model;
    }
}
