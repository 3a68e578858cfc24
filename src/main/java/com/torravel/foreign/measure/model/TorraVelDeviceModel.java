package com.torravel.foreign.measure.model;

import java.io.Serializable;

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
}
