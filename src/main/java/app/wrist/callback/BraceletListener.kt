/*
 * Callback that delivers a list of wrist item data plus a success flag.
 */
package app.wrist.callback

import com.torravel.foreign.base.BasePresenter.BaseView
import com.torravel.foreign.wrist.bean.WristItemData

interface BraceletListener : BaseView {
 fun onBraceletData(list: ArrayList<WristItemData>, isSuccess: Boolean)
}
