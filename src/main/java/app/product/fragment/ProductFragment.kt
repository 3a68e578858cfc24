/*
 * Lists product types in a RecyclerView and opens the one tapped. createView binds the views and
 * adds a divider, then setupRecyclerView wires the adapter, shows a progress dialog and asks a
 * presenter to load types. The presenter answers through showProductTypes or showTypeError, and
 * both dismiss the dialog, as does onStop. A tapped item opens its jumpLink with ACTION_VIEW, or
 * ProductActivity when the link is empty.
 */
package app.product.fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.product.adapter.ProductTypeAdapter
import app.producttypes.ProductTypePresenter
import app.producttypes.ProductTypeView
import app.ui.divider.ListDivider
import app.util.DensityUtils
import com.torravel.foreign.base.MvpFragment
import com.torravel.foreign.product.model.ProductTypeModel
import com.torravel.foreign.product.view.activity.ProductActivity
import com.torravel.foreign.titlebar.TitleBar
import cz.umax.uscale.R
import org.jetbrains.anko.dip

class ProductFragment : MvpFragment<ProductTypePresenter, ProductTypeView>(), ProductTypeView {

    override fun onStop() {
        super.onStop()
        // Dismissing here keeps the dialog from outliving the visible screen when loading hasn't
        // finished.
        progressDialog?.dismiss()
    }

    val adapter: ProductTypeAdapter by lazy {
        ProductTypeAdapter(context)
    }

    val layoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(context)
    }

    /**
     * Declared nullable, but the lazy initializer always creates a dialog.
     */
    private val progressDialog: ProgressDialog? by lazy {
        ProgressDialog(context)
    }


    private fun setupRecyclerView() {
        // Requires recyclerView and productSource, which createView assigns before calling this.
        this.recyclerView.layoutManager = this.layoutManager
        this.recyclerView.adapter = this.adapter

        this.adapter.setOnProductTypeClickListener { data ->
            jumpToProduct(data)
        }
        this.productSource.text = "More from ${getString(R.string.app_name)}"
        this.progressDialog?.show()
        // getPresenter constructs a fresh presenter, so the load runs on its own instance, which
        // reports back to this fragment.
        this.getPresenter().loadProductTypes()
    }

    override fun getPresenter(): ProductTypePresenter {
        return ProductTypePresenter(this)
    }



    private fun jumpToProduct(data: ProductTypeModel) {
        // A non-empty link is handed to whatever app handles its URI. Otherwise the product type
        // opens in ProductActivity.
        if (data.jumpLink.isNotEmpty()) {
            val mIntent = Intent()
            mIntent.action = Intent.ACTION_VIEW
            val uri = Uri.parse(data.jumpLink)
            mIntent.data = uri
            context.startActivity(mIntent)
        } else {
            val intent = ProductActivity.newIntent(context, data)
            context.startActivity(intent)
        }
    }




    override fun showProductTypes(list: List<ProductTypeModel>) {
        this.progressDialog?.dismiss()
        // The adapter takes an ArrayList, so the presenter must pass one or the cast throws.
        val datas = list as ArrayList<ProductTypeModel>
        this.adapter.setProductTypes(datas)
    }


    override fun showTypeError() {
        this.progressDialog?.dismiss()
    }


    override fun createView(context: Context, inflater: LayoutInflater): View {
        val v = inflater.inflate(R.layout.product_fragment, null)
        recyclerView = v.findViewById(R.id.product_type_rv)
        productSource = v.findViewById(R.id.productSource)

        val builder = ListDivider.Builder()
        // The divider is 3dp tall, with 20dp inset on each side.
        builder.setHeight(requireActivity().dip(3))
        builder.setColor(resources.getColor(R.color.list_divider_color))
        builder.setLeftMargin(DensityUtils.dip2px(20f))
        builder.setRightMargin(DensityUtils.dip2px(20f))
        val listDivider = builder.build()
        recyclerView.addItemDecoration(listDivider)

        val titleBar: TitleBar = v.findViewById(R.id.titleBar)
        setupTitleBar()

        setupRecyclerView()

        return v
    }

    private fun setupTitleBar() {
    }

    /**
     * Both views are assigned in createView and must not be read before it runs.
     */
    lateinit var recyclerView: RecyclerView
    lateinit var productSource: TextView
}
