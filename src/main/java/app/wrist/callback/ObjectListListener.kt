/*
 * Callback that receives an untyped list of objects as one batch.
 */
package app.wrist.callback

import com.torravel.foreign.base.BasePresenter.BaseView

interface ObjectListListener: BaseView {
 fun onObjectList(list: ArrayList<Any>)
}
