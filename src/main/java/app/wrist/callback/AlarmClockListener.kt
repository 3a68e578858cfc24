/*
 * Callbacks for an alarm clock result, a result with a success flag, and a change notice.
 */
package app.wrist.callback

import com.torravel.foreign.base.BasePresenter.BaseView
import com.torravel.foreign.wrist.bean.AlarmClockBean

interface AlarmClockListener : BaseView {
 fun onAlarmClock(alarm: AlarmClockBean)
 fun onAlarmClockWithFlag(alarm: AlarmClockBean, isSuccess: Boolean)
 fun onAlarmClockChanged()
}
