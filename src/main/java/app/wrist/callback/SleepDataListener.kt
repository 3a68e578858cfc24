/*
 * Callback that receives one bracelet sleep data entry from history results.
 */
package app.wrist.callback

import com.torravel.foreign.base.BasePresenter.BaseView
import com.torravel.foreign.wrist.bean.WristHistoryDataResult

interface SleepDataListener: BaseView {
 fun onSleepData(data: WristHistoryDataResult.BraceletSleepData)
}
