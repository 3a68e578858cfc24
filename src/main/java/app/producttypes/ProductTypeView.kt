package app.producttypes

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.product.model.ProductTypeModel

/**
 * Contract for showing the list of product types, or reporting that loading them failed.
 */
interface ProductTypeView : BasePresenter.NavigableView {
    fun showProductTypes(productTypes: List<ProductTypeModel>)

    fun showTypeError()
}
