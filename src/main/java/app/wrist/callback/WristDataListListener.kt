/*
 * Callback that delivers a list of wrist data models; the list may be null.
 */
package app.wrist.callback

import com.torravel.foreign.base.BasePresenter.BaseView
import com.torravel.foreign.wrist.bean.WristDataModel

interface WristDataListListener : BaseView {
 fun onWristDataList(list: ArrayList<WristDataModel>?)
}
