/*
 * View contract to show a weight value or a loading state.
 */
package app.mine.contract

import com.torravel.foreign.base.mvp.view.BaseView

interface WeightView : BaseView {
    fun showWeight(weight: Float)
    fun showWeightLoading()
}
