/*
 * Turns command-result broadcasts into success or failure callbacks on an optional listener and
 * logs each reported outcome. Only the action "action_cmd_state" is handled, and the state type
 * decides which outcomes reach the listener.
 */
package com.torravel.foreign.wrist.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.debug.log.Logger

/**
 * 手环命令接收
 */
class WristCmdStateReceiver : BroadcastReceiver() {

    /**
     * Set by the owner before results arrive; while it is null, results are only logged.
     */
    var listener: CmdStateListener? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        val action = intent.action
        if (action == "action_cmd_state") {
            val issuc = intent.getBooleanExtra("extra_cmd_state_issuc", false)
            val type = intent.getIntExtra("extra_cmd_state_type", 0)
            val cmdType = intent.getIntExtra("extra_wrist_cmd_type", 0)
            // For type 1 only failures reach the listener; a successful type-1 result is dropped
            // silently.
            if (type == 1) {
                if (!issuc) {
                    this.listener?.onCommandFailed(cmdType)
                    Logger.logDebug("WristCMDStateReceiver", "发送命令失败" + cmdType)
                }
            } else if (type == 2) {
                if (issuc) {
                    Logger.logDebug("WristCMDStateReceiver", "发送命令成功" + cmdType)
                    this.listener?.onCommandSucceeded(cmdType, intent)
                } else {
                    Logger.logDebug("WristCMDStateReceiver", "发送命令失败" + cmdType)
                    this.listener?.onCommandFailed(cmdType)
                }
            }
        }
    }

    interface CmdStateListener {
        fun onCommandSucceeded(cmd: Int, intent: Intent)

        fun onCommandFailed(cmd: Int)
    }
}
