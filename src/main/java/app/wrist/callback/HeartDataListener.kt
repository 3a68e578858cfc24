/*
 * Callback that receives a list of bracelet heart data entries from history results.
 */
package app.wrist.callback

import com.torravel.foreign.base.BasePresenter.BaseView
import com.torravel.foreign.wrist.bean.WristHistoryDataResult

interface HeartDataListener: BaseView {
 fun onHeartData(list: ArrayList<WristHistoryDataResult.BraceletHeartData>)
}
