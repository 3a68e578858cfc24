/*
 * Queues OtaPacket commands and sends them one at a time through WristCommandSender. It advances
 * when a reply arrives, when a timer fires, or at once for one characteristic. currentCmd is the
 * command in flight, and the main-looper handler schedules a 5 s reply timeout, a 20 s timeout for
 * long command types, or a 500 ms advance. Each step is broadcast locally as state 1 (sent), 2
 * (ended), 3 (queue empty) or -1 (timed out), and failures or timeouts of long types are also
 * reported to the WristSession listener.
 */
package app.wrist.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ble.log.BleLog;
import app.wrist.callback.WristSessionListener;
import wrist.ota.WristSession;

import com.dravanex.wrist.ble.WristCommandSender;
import com.dravanex.wrist.model.OtaPacket;

import java.util.ArrayList;
import java.util.List;

public abstract class WristSendManager {
    protected Context context;
    protected WristCommandSender bleManager;
    /**
     * Bound to the main looper, so all three timer tasks run on the main thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    private List<OtaPacket> cmdQueue = new ArrayList<>();
    protected OtaPacket currentCmd;
    /**
     * Holds the result of the last sendCommand; timeoutTask sets it to false, and it is reported
     * in the state-2 broadcast.
     */
    protected boolean lastSendOk;

    public WristSendManager(Context context, WristCommandSender bleManager) {
        this.context = context;
        this.bleManager = bleManager;
    }

    private void clearQueue() {
        cmdQueue.clear();
    }

    /**
     * Takes commands first in, first out, and returns null when the queue is empty.
     */
    private OtaPacket pollCommand() {
        if (cmdQueue.isEmpty() || cmdQueue.size() == 0) {
            return null;
        }
        return cmdQueue.remove(0);
    }

    /**
     * Starts sending only when nothing is in flight; otherwise the new command waits until the
     * current one ends.
     */
    private void startIfIdle() {
        if (currentCmd == null) {
            sendNextCommand();
        }
    }

    protected void broadcastCmdState(int cmd_state, int wristCmdType, int wristCmdGroup, boolean isSucceed) {
        Intent intent = new Intent();
        intent.setAction("action_cmd_state");
        intent.putExtra("extra_cmd_state_type", cmd_state);
        intent.putExtra("extra_cmd_state_issuc", isSucceed);
        intent.putExtra("extra_wrist_cmd_type", wristCmdType);
        intent.putExtra("extra_cmd_group_index", wristCmdGroup);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * A clearing command drops only the pending commands, not the one in flight, and is then
     * queued itself. The returned value is ArrayList.add's result, which is always true.
     */
    public boolean addCommand(OtaPacket cmd) {
        if (cmd.shouldClearQueue()) {
            clearQueue();
        }

        boolean isAdded = cmdQueue.add(cmd);

        startIfIdle();

        return isAdded;
    }

    /**
     * Closes the current command with state 2, then takes the next one; when the queue is empty
     * currentCmd becomes null, so the next addCommand starts sending again.
     */
    protected void sendNextCommand() {
        if (currentCmd != null) {
            BleLog.d("ISendManager", "nextCmd--ACTION_CMD_END_STATE");
            broadcastCmdState(2, currentCmd.getType(), currentCmd.getGroupIndex(), lastSendOk);
        }

        OtaPacket cmd = pollCommand();
        currentCmd = cmd;

        if (cmd != null) { // 有待执行的命令
            lastSendOk = bleManager.sendCommand(cmd.getData(), cmd.getCharacteristicUuid());

            // Commands for this characteristic get no wait: the next command is sent at once,
            // recursively, so a run of them drains in one call without any state-1 broadcast.
            if (cmd.getCharacteristicUuid().equals("0000ff01-0000-1000-8000-00805f9b34fb")) {
                sendNextCommand();
            } else {
                // 命令发送成功时，设置超时计时器
                if (lastSendOk) {
                    // After a successful send, types other than 11, 1004 to 1006 and 1017 to 1032
                    // get the 5 s reply timeout, or a 500 ms advance when no reply is expected.
                    // Those listed types get the 20 s timeout.
                    if (cmd.getType() != 1004
                            && cmd.getType() != 1005
                            && currentCmd.getType() != 1006
                            && currentCmd.getType() != 1017
                            && currentCmd.getType() != 1018
                            && currentCmd.getType() != 1019
                            && currentCmd.getType() != 1021
                            && currentCmd.getType() != 1020
                            && currentCmd.getType() != 1022
                            && currentCmd.getType() != 1023
                            && currentCmd.getType() != 1024
                            && currentCmd.getType() != 1025
                            && currentCmd.getType() != 1026
                            && currentCmd.getType() != 1027
                            && currentCmd.getType() != 1029
                            && currentCmd.getType() != 1028
                            && currentCmd.getType() != 1030
                            && currentCmd.getType() != 1031
                            && currentCmd.getType() != 1032

                            && cmd.getType() != 11) {

                        if (!cmd.isNoResponse()) {
                            handler.postDelayed(timeoutTask, 5000);
                        } else {
                            handler.postDelayed(nextTask, 500);
                        }
                    } else {
                        // 长命令响应，设置长计时器
                        handler.postDelayed(longTimeoutTask, 20000);
                    }
                } else {
                    // On a failed send, the long types (not type 11) cancel the 20 s timer and
                    // report onCmdSendFailed; every failure then drops queued commands of the same
                    // type and moves on after 500 ms.
                    if (cmd.getType() == 1004
                            || cmd.getType() == 1005
                            || cmd.getType() == 1006
                            || currentCmd.getType() == 1017
                            || currentCmd.getType() == 1018
                            || currentCmd.getType() == 1019
                            || currentCmd.getType() == 1021
                            || currentCmd.getType() == 1020
                            || currentCmd.getType() == 1022
                            || currentCmd.getType() == 1023
                            || currentCmd.getType() == 1024
                            || currentCmd.getType() == 1025
                            || currentCmd.getType() == 1026
                            || currentCmd.getType() == 1027
                            || currentCmd.getType() == 1029
                            || currentCmd.getType() == 1028
                            || currentCmd.getType() == 1030
                            || currentCmd.getType() == 1031
                            || currentCmd.getType() == 1032) {
                        handler.removeCallbacks(longTimeoutTask);
                        WristSessionListener session = WristSession.getInstance().getSession();
                        if (session != null) {
                            session.onCmdSendFailed(currentCmd.getType(), currentCmd.getGroupIndex());
                        }
                    }
                    removeTimedOutCommands(currentCmd.getType());
                    handler.postDelayed(nextTask, 500);
                }

                BleLog.d("ISendManager", "nextCmd--wristCmd：" + lastSendOk);

                // Reports the sent command with the result of the send, whether it succeeded or
                // failed.
                broadcastCmdState(1, cmd.getType(), cmd.getGroupIndex(), lastSendOk);
            }
        } else {
            // Queue empty: currentCmd is now null and state 3 reports completion.
            BleLog.d("ISendManager", "nextCmd--ACTION_CMD_COMPLETED");
            // 发送完全部命令
            broadcastCmdState(3, 0, 0, true);
        }
    }

    /**
     * Removes only the leading run of queued commands whose type matches, stopping at the first
     * different one; for example, [A, A, B, A] with type A becomes [B, A]. It loops over a copy,
     * so removing from cmdQueue does not disturb the loop.
     */
    private void removeTimedOutCommands(int lastSendCmd) {
        BleLog.e("发送命令超时被移除");
        int size = cmdQueue.size();
        if (size < 1) {
            return;
        }
        List<OtaPacket> timeOutCmds = new ArrayList<>(size);
        timeOutCmds.addAll(cmdQueue);
        for (OtaPacket cmd : timeOutCmds) {
            if (cmd.getType() != lastSendCmd) {
                return;
            } else {
                cmdQueue.remove(cmd);
            }
        }
    }

    /**
     * 命令超时任务
     */
    protected Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Marks failure first, so the state-2 broadcast from sendNextCommand reports false
            // after this task's own state -1 broadcast.
            lastSendOk = false;
            if (currentCmd != null) {
                // Long types also cancel the 20 s timer and report onCmdTimeout to the session.
                if (currentCmd.getType() == 1004 || currentCmd.getType() == 1005
                        || currentCmd.getType() == 1006
                        || currentCmd.getType() == 1017
                        || currentCmd.getType() == 1018
                        || currentCmd.getType() == 1019
                        || currentCmd.getType() == 1021
                        || currentCmd.getType() == 1020
                        || currentCmd.getType() == 1022
                        || currentCmd.getType() == 1023
                        || currentCmd.getType() == 1024
                        || currentCmd.getType() == 1025
                        || currentCmd.getType() == 1026
                        || currentCmd.getType() == 1027
                        || currentCmd.getType() == 1029
                        || currentCmd.getType() == 1028
                        || currentCmd.getType() == 1030
                        || currentCmd.getType() == 1031
                        || currentCmd.getType() == 1032) {
                    handler.removeCallbacks(longTimeoutTask);
                    WristSessionListener session = WristSession.getInstance().getSession();
                    if (session != null) {
                        session.onCmdTimeout(currentCmd.getType());
                    }
                }

                broadcastCmdState(-1, currentCmd.getType(), currentCmd.getGroupIndex(), false);

                BleLog.d("ISendManager", "timeOutRunnable--type:" + currentCmd.getType());

                removeTimedOutCommands(currentCmd.getType());
            }
            // Advances even when no command was in flight.
            sendNextCommand();
        }
    };


    /**
     * 长命令超时任务
     */
    protected Runnable longTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Unlike the 5 s timeout, this leaves lastSendOk as it was, so the state-2 broadcast
            // carries the original send result.
            if (currentCmd != null) {
                removeTimedOutCommands(currentCmd.getType());

                WristSessionListener session = WristSession.getInstance().getSession();
                if (session != null) {
                    session.onCmdTimeout(currentCmd.getType());
                }
            }
            sendNextCommand();
        }
    };

    /**
     * Used for the 500 ms advance after a failed send or a command that expects no reply.
     */
    protected Runnable nextTask = new Runnable() {
        @Override
        public void run() {
            sendNextCommand();
        }
    };
}
