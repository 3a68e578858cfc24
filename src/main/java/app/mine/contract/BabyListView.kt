/*
 * View contract for toggling progress and showing a baby detail list, which may be null.
 */
package app.mine.contract

import com.torravel.foreign.base.mvp.view.BaseView
import com.torravel.foreign.user.model.BabyDetailListModel

interface BabyListView : BaseView {
    fun showProgress()
    fun hideProgress()
    fun showBabyList(list: List<BabyDetailListModel>?)
}
