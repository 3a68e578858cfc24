/*
 * Screen contract for comparison data, which receives one head model with an item list and also
 * supports navigation.
 */
package app.measure.data

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.model.CompareHeadModel
import com.torravel.foreign.measure.model.CompareItemModel

interface CompareView : BasePresenter.BaseView, BasePresenter.NavigableView {

    fun showCompareData(head: CompareHeadModel, itemList: ArrayList<CompareItemModel>)
}
