/*
 * Contract that the first-product presenter calls with each non-null model it loads.
 */
package app.firstproduct

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.product.model.FirstProductModel

/**
 * 首次使用购买的产品的视图
 */
interface FirstProductView : BasePresenter.NavigableView {
    fun showFirstProduct(model: FirstProductModel)
}
