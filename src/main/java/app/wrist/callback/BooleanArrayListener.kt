/*
 * Callback that receives an array of boolean values from the caller.
 */
package app.wrist.callback

import com.torravel.foreign.base.BasePresenter.BaseView

interface BooleanArrayListener: BaseView {
 fun onBooleanArray(values: BooleanArray)
}
