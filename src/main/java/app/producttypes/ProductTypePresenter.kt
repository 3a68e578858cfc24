/*
 * Fetches all product types and sends their list to the view. On error it calls showTypeError. A
 * null reply shows nothing and reports no error.
 */
package app.producttypes

import app.productrepo.ProductRepository
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.DefaultSubscriber
import com.torravel.foreign.product.model.ProductTypesModel

/**
 * 产品类型列表的Presenter
 */
class ProductTypePresenter(view: ProductTypeView) : BasePresenter<ProductTypeView>(view) {

    fun loadProductTypes() {
        ProductRepository.fetchProductTypes().subscribe(object : DefaultSubscriber<ProductTypesModel?>() {
            override fun onNext(t: ProductTypesModel?) {
                super.onNext(t)
                if (t != null) {
                    val productTypes = t.productTypesAry
                    view.showProductTypes(productTypes)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.showTypeError()
            }
        })
    }

}
