/*
 * Callback that receives a single integer value from the caller.
 */
package app.wrist.callback

import com.torravel.foreign.base.BasePresenter.BaseView

interface IntListener : BaseView {
 fun onIntValue(value: Int)
}
