/*
 * Callback that delivers a batch of wrist data models, which may be null.
 */
package app.wrist.callback

import com.torravel.foreign.base.BasePresenter.BaseView
import com.torravel.foreign.wrist.bean.WristDataModel

interface WristDataBatchListener : BaseView {
 fun onWristDataBatch(list: ArrayList<WristDataModel>?)
}
