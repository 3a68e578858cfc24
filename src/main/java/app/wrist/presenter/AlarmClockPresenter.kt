/*
 * Forwards alarm actions straight to the AlarmClockListener view. It passes a bean with or without
 * a flag, or signals a change, and keeps no state.
 */
package app.wrist.presenter

import app.ui.contract.AlarmClockContract
import app.wrist.callback.AlarmClockListener
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.wrist.bean.AlarmClockBean

class AlarmClockPresenter(view: AlarmClockListener) : BasePresenter<AlarmClockListener>(view), AlarmClockContract {
    fun showAlarm(data: AlarmClockBean, flag: Boolean) {
        view.onAlarmClockWithFlag(data, flag)
    }

    fun openAlarmEditor() {
        view.onAlarmClockChanged()
    }

    fun showAlarmDetail(data: AlarmClockBean) {
        view.onAlarmClock(data)
    }
}
