/*
 * Callback that receives a list of heart rate info records.
 */
package app.wrist.callback

import com.torravel.foreign.base.BasePresenter.BaseView
import com.torravel.foreign.wrist.bean.HeartRateInfo

interface HealthDataListener: BaseView {
 fun onHealthDataList(list: List<HeartRateInfo>)
}
