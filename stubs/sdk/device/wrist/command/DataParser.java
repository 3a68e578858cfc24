// Stand-in for the wristband SDK's DataParser (sdk.device.wrist.command): decodes the band's notifications and broadcasts what they hold.
package sdk.device.wrist.command;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.wrist.model.WristInfo;
import com.dravanex.wrist.model.response.WristHealthData;

import java.util.ArrayList;

import app.wrist.manager.WristReceiveManager;

/**
 * Each notification goes through the app's receive manager (which matches it to the command in flight) and is then
 * decoded: the band's info (broadcast as 1001, then state 9 "ready"), its days (1004 today, 1006 history), its
 * events (2012 find phone, 2008 shutter), and the firmware section checks (to the upgrade chain). Data goes out as
 * the local broadcast {@link #ACTION_DECODE_DATA} with extra_wrist_cmd_type and extra_decode_data.
 */
public class DataParser {
    public static final String ACTION_DECODE_DATA = "action_wrist_decode_data";

    private final Context context;
    private final UserConfig userConfig;
    private final WristReceiveManager receiveManager;
    private final ArrayList<WristHealthData> days = new ArrayList<>();

    public DataParser(Context context, WristCommander commander, UserConfig userConfig) {
        this.context = context.getApplicationContext();
        this.userConfig = userConfig;
        this.receiveManager = new WristReceiveManager(this.context, commander.getSendManager()) {
            @Override
            protected void handleData(byte[] value) {
                decode(value);
            }
        };
    }

    public void parse(byte[] value) {
        receiveManager.onReceiveData(value);
    }

    private void decode(byte[] value) {
        if (value.length >= 8 && value[0] == 0x14 && value[1] == 0x13) {
            Intent intent = new Intent("ACTION_OTA_UPGRADE");
            intent.putExtra("EXTRA_OTA_UPGRADE_TYPE", "EXTRA_OTA_UPGRADE_TYPE_FW_WRITE_START");
            intent.putExtra("EXTRA_OTA_UPGRADE_DATA", value);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            return;
        }
        if (!WristFrame.isFrame(value)) {
            return;
        }
        int code = WristFrame.code(value);
        String payload = WristFrame.payload(value);
        switch (code) {
            case 1012:
                if (payload.startsWith("I|")) {
                    String[] f = payload.substring(2).split(",");
                    WristInfo info = new WristInfo(Integer.parseInt(f[0]), Integer.parseInt(f[1]),
                            Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]));
                    broadcastData(1001, info);
                    Intent ready = new Intent("action_wrist_state");
                    ready.putExtra("extra_wrist_cmd_type", 1012);
                    ready.putExtra("extra_wrist_state", 9);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(ready);
                }
                break;
            case 1001:
            case 1006:
                if (payload.startsWith("D|")) {
                    days.add(decodeDay(payload.substring(2)));
                } else if (payload.equals("E")) {
                    ArrayList<Parcelable> list = new ArrayList<Parcelable>(days);
                    days.clear();
                    broadcast(code == 1001 ? 1004 : 1006, list);
                }
                break;
            case 2008:
            case 2012:
                if (payload.equals("!")) {
                    broadcast(code, new ArrayList<Parcelable>());
                }
                break;
            default:
                break;
        }
    }

    private WristHealthData decodeDay(String text) {
        String[] f = text.split("\\|", -1);
        WristHealthData d = new WristHealthData();
        d.dayTimeStamp = Long.parseLong(f[0]);
        d.walkStep = Integer.parseInt(f[1]);
        d.burnCal = Integer.parseInt(f[2]);
        d.distance = Double.parseDouble(f[3]);
        d.deep = Integer.parseInt(f[4]);
        d.light = Integer.parseInt(f[5]);
        d.consciousSleep = Integer.parseInt(f[6]);
        d.sleepStart = Long.parseLong(f[7]);
        d.sleepEnd = Long.parseLong(f[8]);
        d.currentHR = Integer.parseInt(f[9]);
        d.avgHR = Integer.parseInt(f[10]);
        d.restHR = Integer.parseInt(f[11]);
        d.totalActive = Integer.parseInt(f[12]);
        d.peak = Integer.parseInt(f[13]);
        d.cardio = Integer.parseInt(f[14]);
        d.fat = Integer.parseInt(f[15]);
        d.sportRecord = f[16];
        d.sleepRecord = f[17];
        d.hrRecord = f[18];
        d.userId = f[19];
        return d;
    }

    /** The text of one day as the band sends it (after "D|"). */
    public static String encodeDay(WristHealthData d) {
        return d.dayTimeStamp + "|" + d.walkStep + "|" + d.burnCal + "|" + d.distance + "|" + d.deep + "|" + d.light
                + "|" + d.consciousSleep + "|" + d.sleepStart + "|" + d.sleepEnd + "|" + d.currentHR + "|" + d.avgHR
                + "|" + d.restHR + "|" + d.totalActive + "|" + d.peak + "|" + d.cardio + "|" + d.fat + "|"
                + d.sportRecord + "|" + d.sleepRecord + "|" + d.hrRecord + "|" + d.userId;
    }

    private void broadcastData(int code, Parcelable item) {
        ArrayList<Parcelable> list = new ArrayList<>();
        list.add(item);
        broadcast(code, list);
    }

    private void broadcast(int code, ArrayList<Parcelable> list) {
        Intent intent = new Intent(ACTION_DECODE_DATA);
        intent.putExtra("extra_wrist_cmd_type", code);
        intent.putParcelableArrayListExtra("extra_decode_data", list);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
