/*
 * Loads the products of one product type and passes them to the view. A non-null reply shows its
 * productsAry. A null reply or an error falls back to a one-item list built from the type's own
 * name and image, so the view always receives some list.
 */
package app.producttypes

import app.productrepo.ProductRepository
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.DefaultSubscriber
import com.torravel.foreign.product.model.ProductModel
import com.torravel.foreign.product.model.ProductTypeModel
import com.torravel.foreign.product.model.ProductsModel

/**
 * 产品列表
 */
class ProductListPresenter(view: ProductView) : BasePresenter<ProductView>(view) {

    fun loadProducts(productType: ProductTypeModel) {
        ProductRepository
                .fetchProducts(productType.id)
                .subscribe(object : DefaultSubscriber<ProductsModel?>() {
                    override fun onNext(t: ProductsModel?) {
                        super.onNext(t)
                        if (t != null) {
                            val products = t.productsAry
                            view.showProducts(products)
                        } else {
                            // A null reply is handled the same way as an error, through the
                            // fallback list.
                            showProductTypeAsList(productType)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        showProductTypeAsList(productType)
                    }
                })
    }

    /**
     * The placeholder product sets only name and imageUrl; every other field keeps ProductModel's
     * default values.
     */
    private fun showProductTypeAsList(productType: ProductTypeModel) {
        val products = ArrayList<ProductModel>()
        val product = ProductModel()
        product.name = productType.name
        product.imageUrl = productType.imageUrl
        products.add(product)
        view.showProducts(products)
    }

}
