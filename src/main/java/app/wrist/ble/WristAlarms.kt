/*
 * Reads wristband alarms stored as preference strings and encodes weekday picks. loadAlarms
 * collects the numeric ids from alarm keys, sorts them, and appends each parsed value to the
 * caller's list.
 */
package app.wrist.ble

import android.content.Context
import app.config.prefs.ConfigPreferences
import com.torravel.foreign.wrist.bean.AlarmClockBean
import kotlin.math.pow

object WristAlarms {

    fun loadAlarms(context: Context, models: ArrayList<AlarmClockBean>) {
        val alarmList = ArrayList<Int>()
        val prefs = ConfigPreferences.getCachedInstance().getWristBandPrefs()
        val preAlarms = prefs.all
        for (key in preAlarms.keys) {
            if (key.contains("wrist_band_alarm_")) {
                // The key "wrist_band_alarm_12" yields "12"; a non-numeric suffix makes toInt
                // throw.
                val alarmId = key.split("wrist_band_alarm_")[1]
                alarmList.add(alarmId.toInt())
            }
        }
        // 按编号升序排列
        for (i in 0..alarmList.size - 2) {
            for (j in 0..alarmList.size - 2 - i) {
                if (alarmList[j] > alarmList[j + 1]) {
                    val temp = alarmList[j]
                    alarmList[j] = alarmList[j + 1]
                    alarmList[j + 1] = temp
                }
            }
        }
        for (i in alarmList.indices) {
            val item = ConfigPreferences.getCachedInstance().getWristBandString("wrist_band_alarm_${alarmList[i]}", null)
            val alarmBean = parseAlarm(item)
            models.add(alarmBean)
        }
    }

    fun parseAlarm(item: String): AlarmClockBean {
        // Needs seven semicolon-separated fields: "1;7;30;true;a;b;0" gives id 1, 7:30, enabled,
        // label a, remark b, mode 0.
        val itemArray = item.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val alarm = AlarmClockBean()
        alarm.id = itemArray[0].toInt()
        alarm.hour = itemArray[1].toInt()
        alarm.minute = itemArray[2].toInt()
        alarm.enabled = itemArray[3].toBoolean()
        alarm.label = itemArray[4]
        alarm.remark = itemArray[5]
        alarm.repeatMode = itemArray[6].toInt()
        return alarm
    }

    /**
     * Sets bit n for the nth entry equal to 1, counting from 1: [1,0,1] gives 2 + 8 = 10.
     */
    fun encodeWeekdays(list: ArrayList<Int>): Int {
        var modelMode = 0
        var i = 0
        for (day in list) {
            i++
            if (day == 1) {
                modelMode += 2.0.pow(i.toDouble()).toInt()
            }
        }
        return modelMode
    }
}
