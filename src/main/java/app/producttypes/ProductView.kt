package app.producttypes

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.product.model.ProductModel

/**
 * Contract for showing one product list, whether real or a fallback.
 */
interface ProductView : BasePresenter.BaseView {
    fun showProducts(products: List<ProductModel>)
}
