/*
 * Fragment that builds the old product list screen from its layout and adds a 5dp divider between
 * rows. It fills the title text and attaches a lazily built adapter, then asks the presenter for
 * the first product. That model is later passed to the adapter. getPresenter builds a new
 * FirstProductPresenter on every call, so the adapter and the load request each get their own
 * presenter.
 */
package app.productlist.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.firstproduct.FirstProductPresenter
import app.firstproduct.FirstProductView
import app.product.adapter.OldProductAdapter
import app.debug.format.StringFormatter
import app.ui.divider.ListDivider
import com.torravel.foreign.base.MvpFragment
import com.torravel.foreign.product.model.FirstProductModel
import com.torravel.foreign.titlebar.TitleBar
import cz.umax.uscale.R
import org.jetbrains.anko.dip

class ProductListFragment : MvpFragment<FirstProductPresenter, FirstProductView>(),
        FirstProductView {
    lateinit var recyclerView: RecyclerView

    lateinit var mTitleBar: TitleBar

    /**
     * This is built on first access, inside setupViews, so recyclerView must already be assigned.
     */
    val adapter by lazy { OldProductAdapter(context, recyclerView, getPresenter()) }

    val layoutManager by lazy { LinearLayoutManager(context) }

    override fun getPresenter(): FirstProductPresenter {
        return FirstProductPresenter(this)
    }

    override fun createView(context: Context, inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.old_product_fragment, null)
        // recyclerView has to be set here before setupViews touches the lazy adapter.
        recyclerView = view.findViewById(R.id.product_rv) as RecyclerView
        // set divider
        val dividerBuilder = ListDivider.Builder()
        // Anko converts 5dp into pixels for this device's density.
        dividerBuilder.setSize(requireActivity().dip(5))
        dividerBuilder.setColor(resources.getColor(R.color.list_divider_color))
        recyclerView.addItemDecoration(dividerBuilder.build())
        mTitleBar = view.findViewById(R.id.titleBar) as TitleBar
        // This runs only after both lateinit views are assigned; calling it earlier would throw an
        // uninitialized-property error.
        setupViews()
        return view
    }

    private fun setupViews() {
        mTitleBar.titleTv.text = StringFormatter.format(context, R.string.tabtar_product_title)

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        getPresenter().loadFirstProduct()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The model goes straight to the adapter; this runs when the presenter's request returns a
     * non-null result.
     */
    override fun showFirstProduct(bean: FirstProductModel) {
        adapter.setProducts(bean)
    }
}
