/*
 * View contract to end loading or report that no user exists.
 */
package app.mine.contract

import com.torravel.foreign.base.mvp.view.BaseView

interface MineLoadingView : BaseView {
    fun finishLoading()
    fun showNoUser()
}
