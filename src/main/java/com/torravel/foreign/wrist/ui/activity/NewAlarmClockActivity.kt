/*
 * The list is rebuilt from storage each time: reload loads the alarms through WristAlarms and puts
 * them between a header string and a trailing Unit entry that stands for the add row. Adding an
 * alarm, changing a time and flipping a switch all end in save. save writes that one alarm's
 * entry, recomputes the overall alarm flag from every stored alarm, tells the band about this
 * alarm and reloads.
 */
package com.torravel.foreign.wrist.ui.activity

import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bracelet.ui.adapter.AlarmAdapter
import app.config.prefs.ConfigPreferences
import app.main.module.widget.slide.view.SlideItemListener
import app.wrist.ble.WristAlarms
import app.wrist.ble.setWristState
import app.wrist.callback.AlarmClockListener
import app.wrist.presenter.AlarmClockPresenter
import com.dravanex.wrist.model.WristAlarm
import com.torravel.foreign.base.ui.activity.BaseFragment
import com.torravel.foreign.wrist.bean.AlarmClockBean
import cz.umax.uscale.R

/**
 * The band's alarms: the stored ones (a switch each), and an add row. A new or edited alarm is saved as
 * wrist_band_alarm_N ("id;h;m;on;label;remark;repeat") and sent to the band (2005).
 */
class NewAlarmClockActivity : BaseFragment(), AlarmClockListener, SlideItemListener {

    private val presenter by lazy { AlarmClockPresenter(this) }
    private lateinit var adapter: AlarmAdapter

    override fun getLayoutId(): Int = R.layout.bracelet_list_activity

    override fun initViews() {
        getTitleBar()?.setTitle(getString(R.string.wristbandSetSmartAlarmReminders))
        val list: RecyclerView = findViewById(R.id.wrist_list_rv)
        list.layoutManager = LinearLayoutManager(this)
        adapter = AlarmAdapter(this, ArrayList(), getThemeColor(), presenter, this)
        list.adapter = adapter
        reload()
    }

    private fun reload() {
        val alarms = ArrayList<AlarmClockBean>()
        WristAlarms.loadAlarms(this, alarms)
        val rows = ArrayList<Any>()
        rows.add(getString(R.string.wristbandSetSmartAlarmReminders))
        rows.addAll(alarms)
        rows.add(Unit)
        adapter.setData(rows)
    }

    /** The add row: a time, then a new alarm that is on. */
    override fun onAlarmClockChanged() {
        // The hour is preset to 7 as the picker's starting point. Nothing is stored until a time
        // is set, so a cancelled dialog leaves no alarm behind.
        pickTime(AlarmClockBean().apply { id = nextId(); enabled = true; hour = 7 })
    }

    override fun onAlarmClock(alarm: AlarmClockBean) {
        pickTime(alarm)
    }

    override fun onAlarmClockWithFlag(alarm: AlarmClockBean, isSuccess: Boolean) {
        // isSuccess is taken as the switch's new on/off state and saved as is.
        alarm.enabled = isSuccess
        save(alarm)
    }

    private fun pickTime(alarm: AlarmClockBean) {
        // A 24-hour picker opens on the alarm's current time; the bean is changed in place only
        // when a time is set.
        TimePickerDialog(this, { _, hour, minute ->
            alarm.hour = hour
            alarm.minute = minute
            save(alarm)
        }, alarm.hour, alarm.minute, true).show()
    }

    private fun nextId(): Int {
        val alarms = ArrayList<AlarmClockBean>()
        WristAlarms.loadAlarms(this, alarms)
        // The new id is one past the highest stored id, so ids stay unique despite gaps: stored
        // ids 1, 2 and 5 give 6, and no stored alarms give 1.
        return (alarms.maxOfOrNull { it.id } ?: 0) + 1
    }

    private fun save(alarm: AlarmClockBean) {
        val prefs = ConfigPreferences.getCachedInstance()
        // The entry is keyed by id, so saving an existing alarm overwrites it. For example, id 3
        // at 7:30 and on gives "3;7;30;true;" followed by label, remark and repeat.
        prefs.editWristBand().putString("wrist_band_alarm_${alarm.id}", listOf(alarm.id, alarm.hour, alarm.minute,
            alarm.enabled, alarm.label, alarm.remark, alarm.repeatMode).joinToString(";")).commit()
        val alarms = ArrayList<AlarmClockBean>()
        // The alarms are loaded after the commit, so the alarm just saved counts in the
        // any-enabled check.
        WristAlarms.loadAlarms(this, alarms)
        prefs.editWristBand().putBoolean("key_wrist_alarm_open", alarms.any { it.enabled }).commit()
        setWristState(2005, WristAlarm(alarm.id, alarm.hour, alarm.minute, alarm.enabled, alarm.repeatMode))
        reload()
    }

    override fun onSlide(view: View, open: Boolean) {
    }

    override fun getHostContext(): Context = this

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, NewAlarmClockActivity::class.java)
    }
}
