/*
 * Screen contract for manual entry: duplicate-time warning and closing the screen.
 */
package app.measure.data

import com.torravel.foreign.base.BasePresenter

interface ManualInputView : BasePresenter.BaseView {
    fun showDuplicateWarning()

    fun closeView()
}
