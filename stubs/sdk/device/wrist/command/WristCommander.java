// Stand-in for the wristband SDK's WristCommander (sdk.device.wrist.command): encodes the band's commands and queues them on the app's send manager.
package sdk.device.wrist.command;

import android.content.Context;

import com.dravanex.wrist.ble.WristBleManager;
import com.dravanex.wrist.model.OtaPacket;
import com.dravanex.wrist.model.WristAlarm;
import com.dravanex.wrist.model.WristBleUser;
import com.dravanex.wrist.model.WristCallPhone;
import com.dravanex.wrist.model.WristClearData;
import com.dravanex.wrist.model.WristGoal;
import com.dravanex.wrist.model.WristHeartModel;
import com.dravanex.wrist.model.WristHeartRemind;
import com.dravanex.wrist.model.WristMsg;
import com.dravanex.wrist.model.WristNoDisturb;
import com.dravanex.wrist.model.WristSectionState;
import com.dravanex.wrist.model.WristSedentary;
import com.dravanex.wrist.model.WristSport;
import com.dravanex.wrist.model.WristUnit;

import app.wrist.manager.WristSendManagerImpl;

/**
 * One method a command: each becomes a {@link WristFrame} (the command code and its values as text) written to the
 * band's command characteristic through the send manager, which waits for the band's answer. A new session starts
 * by setting the band's clock and asking its info.
 */
public class WristCommander {
    static final String COMMAND_UUID = "00000af6-0000-1000-8000-00805f9b34fb";

    private final WristSendManagerImpl sendManager;

    public WristCommander(Context context, WristBleManager bleManager) {
        sendManager = new WristSendManagerImpl(context, bleManager);
        setTime(System.currentTimeMillis());
        getDeviceVersion();
    }

    public WristSendManagerImpl getSendManager() {
        return sendManager;
    }

    private void send(int code, String payload) {
        OtaPacket packet = new OtaPacket();
        packet.setCommandCode(code);
        packet.setResponseCode(code);
        packet.setCharacteristicUuid(COMMAND_UUID);
        packet.setWithResponse(true);
        packet.setData(WristFrame.encode(code, payload));
        packet.setFirstCommand(WristFrame.header(code));
        sendManager.addCommand(packet);
    }

    public void syncTodayData() { send(1001, null); }

    public void queryBattery() { send(1002, null); }

    public void setTime(long millis) { send(1003, Long.toString(millis)); }

    public void confirmSyncTodayData() { send(1004, null); }

    public void confirmSyncHistoryData() { send(1005, null); }

    public void syncHistoryData() { send(1006, null); }

    public void stopSyncHistoryData() { send(1007, null); }

    public void confirmBind() { send(1008, null); }

    public void bindUser(String userId) { send(1008, userId); }

    public void confirmUnbind() { send(1009, null); }

    public void unbindUser(String userId) { send(1009, userId); }

    public void exitCommandMode() { send(1010, null); }

    public void reboot() { send(1011, null); }

    public void getDeviceVersion() { send(1012, null); }

    public void disconnect() { send(1015, null); }

    public void resumeDevice() { send(1014, null); }

    public void setSportStatus(int status, int showType) { send(1016, status + "," + showType); }

    public void setDisplayItem(int code) { send(code, null); }

    public void setConfigItem(int code) { send(code, null); }

    public void getSystemSetting() { send(1033, null); }

    public void setUser(WristBleUser user) { send(2001, null); }

    public void setUnit(WristUnit unit) { send(2002, null); }

    public void setCallPhone(WristCallPhone callPhone) { send(2003, callPhone.isEnabled() ? "1" : "0"); }

    public void setSedentary(WristSedentary sedentary) {
        send(2004, (sedentary.isEnabled() ? 1 : 0) + "," + sedentary.getInterval() + "," + sedentary.getStartHour() + ","
                + sedentary.getStartMinute() + "," + sedentary.getEndHour() + "," + sedentary.getEndMinute() + ","
                + sedentary.getRepeat());
    }

    public void setAlarm(WristAlarm alarm) {
        send(2005, alarm.getIndex() + "," + alarm.getHour() + "," + alarm.getMinute() + ","
                + (alarm.isEnabled() ? 1 : 0) + "," + alarm.getRepeat());
    }

    public void setMsg(WristMsg msg) { send(2006, msg.a() + "|" + msg.b() + "|" + msg.c()); }

    public void setGoal(WristGoal goal) { send(2007, Integer.toString(goal.a())); }

    public void setSwitch(int code, boolean enable) { send(code, enable ? "1" : "0"); }

    public void setHeartRateMax(int heartRate) { send(2013, Integer.toString(heartRate)); }

    public void clearData(WristClearData clearData) { send(2014, null); }

    public void setNoDisturb(WristNoDisturb noDisturb) { send(2015, null); }

    public void setSectionState(WristSectionState state) { send(2016, null); }

    public void getHeartModel() { send(2017, null); }

    public void setHeartModel(WristHeartModel model) { send(2018, Integer.toString(model.getMode())); }

    public void setHeartRemind(WristHeartRemind remind) { send(2019, null); }

    public void sendSport(WristSport sport) { send(2020, null); }

    /** Puts the band in firmware mode; the sections then go to its upgrade characteristic. */
    public void startOta() { send(2021, null); }

    public void sendOtaPacket(OtaPacket packet) { sendManager.addCommand(packet); }
}
