package com.torravel.foreign.measure.model;

import app.api.client.RequestParams;
import java.io.Serializable;
import java.util.Date;

/** A device bound to the account (a row of KING_NEW_DEVICE) as the screens show it. */
public class TorraVelDeviceModel implements Serializable {
    public Long serverId;
    public String mac;
    public String scaleName;
    public String internalModel;
    public Integer deviceType;
    public String alias;
    public String bindTime;
    public Integer protocolType;
    public String hardwareVersion;
    public String firmwareVersion;
    /** The row's upload status: 0 = not yet on the server, 2 = bound there, -1 = unbound, waiting to be removed. */
    public Integer status;
    /** The model info the screens show (brand, pictures, what the device measures). */
    public DeviceInfoModel deviceInfo;
    public String bindKey;
    public String extra;
    public String region;
    public String displayName;
    public String remark;
    public Date updatedAt;
    /** The user the device was bound for. */
    public Long bindUserId;
    /** The scale type read from its advertisement. */
    public Integer scaleType;
    /** The signal when it was last seen. */
    public int rssi;
    /** A scale of a double-scale set, and one paired with another (key_double_scale_pair_mac). */
    public boolean isDoubleScale;
    public boolean isDoubleScalePair;

    /** A wristband (device type 1): its model info is looked up among the wristband models. */
    public boolean isBound() {
        return deviceType != null && deviceType == 1;
    }

    /** Unbound on this phone and waiting to be removed from the server. */
    public boolean isHidden() {
        return status != null && status == -1;
    }

    /** Devices are listed in the order they were bound. */
    public String getSortKey() {
        return bindTime == null ? "" : bindTime;
    }

    /** The form the server's device_binds/bind_device.json takes for this device. */
    public RequestParams getDeviceRepository() {
        RequestParams params = new RequestParams();
        params.put("mac", mac);
        params.put("scale_name", scaleName);
        params.put("internal_model", internalModel);
        params.put("device_type", deviceType == null ? 0 : deviceType);
        return params;
    }
}
