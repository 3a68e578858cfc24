/*
 * Shows the products of one product type in a vertical list. initViews reads the ProductTypeModel
 * that newIntent put in the intent and titles the screen with the type's name. It then wires the
 * RecyclerView to the lazily made adapter and asks ProductListPresenter to load that type's
 * products. The presenter answers through showProducts, which hands a copy of the list to the
 * adapter.
 */
package com.torravel.foreign.product.view.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.product.adapter.ProductAdapter
import app.producttypes.ProductListPresenter
import app.producttypes.ProductView
import com.torravel.foreign.base.ui.activity.BaseFragment
import com.torravel.foreign.product.model.ProductModel
import com.torravel.foreign.product.model.ProductTypeModel
import cz.umax.uscale.R

/**
 * The products of one product type (opened from the mall's type list); a click opens the product's url.
 */
class ProductActivity : BaseFragment(), ProductView {

    private val adapter by lazy { ProductAdapter(this) }

    override fun getLayoutId(): Int = R.layout.product_activity

    override fun initViews() {
        // The extra must be present: newIntent always puts it, and a missing one makes this cast
        // throw.
        val productType = intent.getSerializableExtra(EXTRA_PRODUCT_TYPE) as ProductTypeModel
        getTitleBar()?.setTitle(productType.name)
        val recyclerView: RecyclerView = findViewById(R.id.product_rv)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        ProductListPresenter(this).loadProducts(productType)
    }

    override fun showProducts(products: List<ProductModel>) {
        // A new ArrayList is built, so the adapter holds its own list and not the one the
        // presenter passed in.
        adapter.setProducts(ArrayList(products))
    }

    override fun getHostContext(): Context = this

    companion object {
        private const val EXTRA_PRODUCT_TYPE = "extra_product_type"

        @JvmStatic
        fun newIntent(context: Context, productType: ProductTypeModel): Intent =
            Intent(context, ProductActivity::class.java).putExtra(EXTRA_PRODUCT_TYPE, productType)
    }
}
