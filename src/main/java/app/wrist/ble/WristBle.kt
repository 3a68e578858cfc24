/*
 * Context extensions that drive the wristband over Bluetooth: connecting through WristBleService
 * once location permissions are in place, disconnecting, reading the link state, and sending
 * commands. Every command is a local broadcast with action "action_send_cmd" and the command
 * number in "extra_wrist_cmd_type". The overload chosen decides which extra carries the payload,
 * and only receivers registered with LocalBroadcastManager in this process get it.
 */
package app.wrist.ble

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.permission.PermissionUtils.rxGranted
import app.permission.PermissionUtils.rxPermissions
import app.ui.common.ActivityHandlerHolder
import com.dravanex.wrist.ble.WristBleService
import com.dravanex.wrist.model.WristDevice
import rx.functions.Action1

/**
 * 连接手环
 */
fun Context.connectWrist(mac: String, autoConnect: Boolean) {
    // The device is built from two fixed strings and the given MAC address.
    val mIBindWristDevice = WristDevice()
    mIBindWristDevice.a("QN-Band")
    mIBindWristDevice.b("0001")
    mIBindWristDevice.c(mac)

    //动态权限
    if (!rxGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
            || !rxGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
        // If either location permission is missing, both are requested and the connect happens
        // only in the grant callback; a denial connects nothing, and the return stops a second,
        // immediate connect.
        rxPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(object : Action1<Boolean> {
                    override fun call(aBoolean: Boolean) {
                        if (aBoolean)
                            WristBleService.startConnect(this@connectWrist, mIBindWristDevice, autoConnect)
                    }
                })
        return
    }
    WristBleService.startConnect(this, mIBindWristDevice, autoConnect)
}

fun Context.stopWristService() {
    WristBleService.disconnect(this)
}

fun Context.disconnectWrist(mac: String) {
    //与绑定使用的是同一个device,只有三个数值需要一模一样。
    val mIBindWristDevice = WristDevice()
    mIBindWristDevice.a("QN-Band")
    mIBindWristDevice.b("0001")
    mIBindWristDevice.c(mac)
    WristBleService.disconnect(this)
}

/** The band's link state in force (1 connected; WristBleService2's states). */
fun Context.getWristBleState(): Int = WristBleService.getConnectState(this)

fun Context.setWristState(cmd: Int) {
    val mIntent = Intent()
    mIntent.action = "action_send_cmd"
    mIntent.putExtra("extra_wrist_cmd_type", cmd)

    // Command 1006 also sets ActivityHandlerHolder.isActive before the broadcast goes out.
    if (cmd == 1006) {
        ActivityHandlerHolder.isActive = true
    }

    LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent)
}

/**
 * Same broadcast, with the on/off flag carried in "extra_cur_set_enable".
 */
fun Context.setWristState(cmd: Int , enable:Boolean) {
    val mIntent = Intent()
    mIntent.action = "action_send_cmd"
    mIntent.putExtra("extra_wrist_cmd_type", cmd)
    mIntent.putExtra("extra_cur_set_enable", enable)
    LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent)
}

/**
 * The value m travels in "extra_cur_heart_max".
 */
fun Context.setWristMaxHeart(cmd: Int, m:Int) {
    val mIntent = Intent()
    mIntent.action = "action_send_cmd"
    mIntent.putExtra("extra_wrist_cmd_type", cmd)
    mIntent.putExtra("extra_cur_heart_max", m)
    LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent)
}

/**
 * The payload's extra name follows the command number: 2005, for example, puts the bean under
 * "extra_cur_set_alarm", and any number not listed falls back to "extra_cur_ble_user".
 */
fun <T: Parcelable> Context.setWristState(cmd: Int, bean: T) {
    val mIntent = Intent()
    mIntent.action = "action_send_cmd"
    mIntent.putExtra("extra_wrist_cmd_type", cmd)
    when(cmd) {
        2002-> {
            mIntent.putExtra("extra_cur_wrist_unit", bean)
        }
        2003-> {
            mIntent.putExtra("extra_cur_call_phone", bean)
        }
        2004-> {
            mIntent.putExtra("extra_cur_set_sedentary", bean)
        }
        2005-> {
            mIntent.putExtra("extra_cur_set_alarm", bean)
        }
        2006-> {
            mIntent.putExtra("extra_cur_set_msg", bean)
        }
        2007-> {
            mIntent.putExtra("extra_cur_set_goal", bean)
        }
        2015-> {
            mIntent.putExtra("extra_config_disturb_data", bean)
        }
        2016-> {
            mIntent.putExtra("extra_section_set_data", bean)
        }
        2018-> {
            mIntent.putExtra("extra_heart_model_with_interval", bean)
        }
        else -> {
            mIntent.putExtra("extra_cur_ble_user", bean)
        }
    }
    LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent)
}
