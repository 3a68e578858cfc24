/*
 * Callback that receives a list of bracelet sleep data entries from history results.
 */
package app.wrist.callback

import com.torravel.foreign.base.BasePresenter.BaseView
import com.torravel.foreign.wrist.bean.WristHistoryDataResult

interface SleepListListener : BaseView {
 fun onSleepDataList(list: ArrayList<WristHistoryDataResult.BraceletSleepData>)
}
