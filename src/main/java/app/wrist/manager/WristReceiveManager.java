/*
 * Base class for incoming wristband data. Each packet goes to the subclass's handleData and is
 * then compared with the command the manager is running, to decide whether that command has been
 * answered. On a match it cancels the manager's timers and advances its queue, reading the
 * manager's handler, timer tasks and current command directly.
 */
package app.wrist.manager;

import android.content.Context;
import android.text.TextUtils;

import app.ble.log.BleLog;
import app.wrist.ota.OtaDataUtils;

import com.dravanex.wrist.model.OtaPacket;

public abstract class WristReceiveManager {

    protected Context context;
    protected WristSendManagerImpl manager;
    protected OtaPacket currentCmd;

    public WristReceiveManager(Context context, WristSendManagerImpl manager) {
        this.context = context;
        this.manager = manager;
    }

    public void onReceiveData(byte[] value) {

        if (value == null || value.length == 0) return;

        // Copies the manager's command only when it is non-null, so a reply that arrives after the
        // manager's queue has emptied is still checked against the previous command.
        if (manager.currentCmd != null) {
            currentCmd = manager.currentCmd;
        }

        BleLog.e("IReceiveManager", "接收的手环数据：" + OtaDataUtils.bytesToString(value));

        // Data is parsed only once some command has been seen; before that, every packet is logged
        // and dropped.
        if (currentCmd == null) {
            BleLog.log("IReceiveManager", "收到回复，且当前命令为null");
            return;
        }

        // 数据解析
        handleData(value);

        // Matching works on hex text: a reply counts when its hex string contains the expected
        // command's hex string.
        String valueHex = OtaDataUtils.bytesToString(value);
        String expectHex = OtaDataUtils.bytesToString(currentCmd.getFirstCommand());
        String lastCmd = OtaDataUtils.bytesToString(currentCmd.getLastCommand());

        // A match on either the first or the last command cancels the 5 s and the long timeouts
        // and sends the next command.
        if (TextUtils.isEmpty(lastCmd) && !currentCmd.isNoResponse()) {
            // With no last command set and a reply expected, the reply is checked against the
            // first command.
            BleLog.d("IReceiveManager", "收到回复，且当前命令需要回复,校验方式为第一条命令");
            if (valueHex.contains(expectHex)) {
                // 需要回复的指令，接收到回复，移除计时器，读取下一条命令
                manager.handler.removeCallbacks(manager.timeoutTask);
                manager.handler.removeCallbacks(manager.longTimeoutTask);
                manager.sendNextCommand();
            }

        } else if (!TextUtils.isEmpty(lastCmd) && valueHex.contains(lastCmd)) {
            BleLog.d("IReceiveManager", "收到回复，且当前命令需要回复,校验方式为最后一条命令");
            manager.handler.removeCallbacks(manager.timeoutTask);
            manager.handler.removeCallbacks(manager.longTimeoutTask);
            manager.sendNextCommand();

        } else {
            // 当前命令不需要回复，移除计时器
            // 同时忽略手环群发响应
            manager.handler.removeCallbacks(manager.timeoutTask);

            // Only the 5 s timer is cleared here; the queue does not advance and any 20 s timer
            // stays pending.
            BleLog.d("IReceiveManager", "收到回复，且当前命令不需要回复或为手环回复的多条命令中的一条");
        }
    }


    /**
     * Called for every non-empty packet once a command is known, before the reply matching.
     */
    protected abstract void handleData(byte[] value);
}
