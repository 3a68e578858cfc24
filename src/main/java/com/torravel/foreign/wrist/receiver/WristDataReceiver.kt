/*
 * Decodes wrist-device data broadcasts by command type. Each one is dispatched to storage, a local
 * broadcast, the ring player, the held callback or the owner's Handler. Every broadcast first
 * needs a stored wrist device with a non-empty MAC; otherwise the wrist is disconnected and
 * nothing is processed. Today's and historical health data share one path that trims, filters and
 * saves the records. That path then signals the Handler with what 101, the same code used for
 * real-time data.
 */
package com.torravel.foreign.wrist.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.data.storage.TorraVelDeviceRepository
import app.util.date.DateUtils
import app.debug.log.Logger
import app.wrist.ble.disconnectWrist
import app.wrist.listener.CallbackHolder
import app.wrist.repository.WristBandInfoRepository
import app.wrist.repository.WristDataRepository
import app.ui.common.ActivityHandlerHolder
import com.torravel.foreign.system.view.widget.RingPlayer
import com.torravel.foreign.user.model.UserManager
import com.dravanex.wrist.model.WristInfo
import com.dravanex.wrist.model.response.BindPhoneInfo
import com.dravanex.wrist.model.response.WristHealthData
import com.dravanex.wrist.model.response.WristRealData
import cz.umax.uscale.R
import java.util.Date

/**
 *
 * 手环数据的接收
 */
class WristDataReceiver(private val mHandler: Handler) : BroadcastReceiver() {
    private val TAG: String = "WristDataReceiver"
    /**
     * Created lazily once and reused, while the device record itself is read on every broadcast.
     */
    private val repository by lazy { TorraVelDeviceRepository() }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        val action = intent.action
        val device = repository.getWristDevice()
        val deviceMac = device.mac
        // An empty MAC means there is no usable device record, so the wrist is disconnected with
        // that MAC and the broadcast is ignored.
        if (TextUtils.isEmpty(deviceMac)) {
            context?.let { it.disconnectWrist(deviceMac) }

            return
        }
        // A missing command type defaults to 0, which matches no branch.
        val cmdType = intent.getIntExtra("extra_wrist_cmd_type", 0)
        when (cmdType) {
            1001 -> {
                // 在获取手环的信息成功
                val datas = intent.getParcelableArrayListExtra<WristInfo>("extra_decode_data")
                Logger.logDebug(TAG, "CMD_TYPE_GET_DEVICE_INFO--datas:" + datas[0])
                // Only the first decoded entry is stored, keyed by the cached user's id. The local
                // refresh broadcast then carries key_is_connect = true.
                WristBandInfoRepository.saveBandInfo(UserManager.getCachedUser()!!.id, datas[0])
                LocalBroadcastManager.getInstance(context!!).sendBroadcast(Intent("broadcast_refresh").putExtra(
                        "key_is_connect",
                        true
                ))
            }
            2012 -> {
                val datas = intent.getParcelableArrayListExtra<Parcelable>("extra_decode_data")
                Logger.logDebug(TAG, "获取到手环寻找手机的命令:" + datas)
                // Plays the find-phone sound when the wrist asks to locate the phone.
                RingPlayer.getInstance().play(context, R.raw.findphone)
            }

            2008 -> {
                val datas = intent.getParcelableArrayListExtra<Parcelable>("extra_decode_data")
                Logger.logDebug(TAG, "获取到手环要求拍照的命令:" + datas)
                // Forwards the camera request to whatever callback is currently held; if none is
                // held, it is dropped after logging.
                val callback = CallbackHolder.listener
                callback?.notifyChanged()

            }
            1011 -> {
                val realDatas = intent.getParcelableArrayListExtra<WristRealData>("extra_decode_data")
                Logger.logDebug(TAG, "收到了实时数据--datas:" + realDatas[0])
                // The flag is cleared before the Handler is sent what 101, the same steps that end
                // handleHealthData.
                ActivityHandlerHolder.isActive = false
                mHandler.sendEmptyMessage(101)
            }
            1010 -> {
                val devicePhones = intent.getParcelableArrayListExtra<BindPhoneInfo>("extra_decode_data")
                var mMessage: Message = Message.obtain()
                // Only the first entry is forwarded, as the message object with what 102.
                mMessage.obj = devicePhones[0]
                mMessage.what = 102
                mHandler.sendMessage(mMessage)
            }
            1004 -> {
                val datas = intent.getParcelableArrayListExtra<WristHealthData>("extra_decode_data")
                Logger.logDebug(TAG, "当天的数据：" + datas)
                // Handled the same way as 1006: both today's and historical records go through
                // handleHealthData.
                handleHealthData(datas)
            }
            1006 -> {
                val datas = intent.getParcelableArrayListExtra<WristHealthData>("extra_decode_data")
                Logger.logDebug(TAG, "历史数据：" + datas)
                handleHealthData(datas)

            }
        }
    }

    /**
     * 处理这一段时间或者一天的数据
     * @param datas
     */
    private fun handleHealthData(datas: java.util.ArrayList<WristHealthData>) {
        // 去掉各条记录末尾多余的分号
        for (wristHealthData in datas) {
            // Removes one trailing ';' from the strings returned by r(), p() and k(), passing each
            // shortened string to d(), c() and b(). For example, "3;5;" becomes "3;5", while "3;;"
            // loses only its last ';'.
            if (!TextUtils.isEmpty(wristHealthData.r())) {
                if (wristHealthData.r().endsWith(";")) {
                    wristHealthData.d(wristHealthData.r().substring(0, wristHealthData.r().length - 1))
                }
            }
            if (!TextUtils.isEmpty(wristHealthData.p())) {
                if (wristHealthData.p().endsWith(";")) {
                    wristHealthData.c(wristHealthData.p().substring(0, wristHealthData.p().length - 1))
                }
            }
            if (!TextUtils.isEmpty(wristHealthData.k())) {
                if (wristHealthData.k().endsWith(";")) {
                    wristHealthData.b(wristHealthData.k().substring(0, wristHealthData.k().length - 1))
                }
            }
            wristHealthData.u()
        }
        // Records whose g() value is later than the current day's zero timestamp are collected
        // first and removed afterwards, because removing from an ArrayList inside a for-each loop
        // throws. A record exactly equal to the zero timestamp is kept.
        if (!datas.isEmpty()) {
            val list = ArrayList<WristHealthData>()
            // 剔除当天零点之后的数据
            for (healthdata in datas) {
                val currentDay = DateUtils.getZeroTimeStamp(Date())
                if (healthdata.g() > currentDay) {
                    list.add(healthdata)
                }
            }
            datas.removeAll(list)
        }
        // The remaining records are saved under the cached user's id as a string, even when none
        // are left.
        WristDataRepository.saveHealthData(UserManager.getCachedUser()!!.id.toString(), datas)
        ActivityHandlerHolder.isActive = false
        mHandler.sendEmptyMessage(101)
    }
}
