/*
 * Callback that receives either one wrist data model or a list of per-day detail entries, each
 * through its own method.
 */
package app.wrist.callback

import com.torravel.foreign.base.BasePresenter.BaseView
import com.torravel.foreign.wrist.bean.WristDataModel
import com.torravel.foreign.wrist.bean.WristPeyDayDetailResult.WristPeyDayDetailData

interface WristDataResultListener : BaseView {
 fun onWristData(data: WristDataModel)
 fun onWristDataList(list: ArrayList<WristPeyDayDetailData>)
}
