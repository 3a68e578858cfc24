/*
 * Shows the product array of a FirstProductModel in a RecyclerView, one row per product. Each row
 * shows an image, an optional tag badge, an optional name and discount text. setProducts replaces
 * the whole list and redraws every row. A tap on a row passes that product's id and url to
 * FirstProductPresenter.loadProductDetail.
 */
package app.product.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.firstproduct.FirstProductPresenter
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.product.model.FirstProductModel
import cz.umax.uscale.R

class OldProductAdapter(private val context: Context, userGirthListRv: RecyclerView,
                        val presenter: FirstProductPresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var productList = ArrayList<FirstProductModel.ProductsAryBean>()

    fun setProducts(bean: FirstProductModel) {
        // The cast needs productsAry to be an ArrayList at runtime, or it throws
        // ClassCastException. The adapter keeps that same list object; the cast does not copy it.
        productList = bean.productsAry as ArrayList<FirstProductModel.ProductsAryBean>
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OldProductHolder) {
            val productsAryBean = productList[position]
            // product_default_image is passed as the fallback image for the icon.
            ImageUtils.displayImageNoCache(productsAryBean.imageUrl, holder.productIcon, R.drawable.product_default_image)
            // Rows are recycled, so both branches must set visibility. Without the GONE branch, a
            // row reused from a tagged product would still show the old badge. The same holds for
            // the name below.
            if (productsAryBean.tag.isNotEmpty()) {
                holder.productNew.visibility = View.VISIBLE
                holder.productNew.text = productsAryBean.tag
            } else {
                holder.productNew.visibility = View.GONE
            }
            if (productsAryBean.name.isNotEmpty()) {
                holder.productName.visibility = View.VISIBLE
                holder.productName.text = productsAryBean.name
            } else {
                holder.productName.visibility = View.GONE
            }
            // The discount text is set even when it is empty; its view is never hidden.
            holder.discountMessage.text=productsAryBean.discountMessage

            // Each bind replaces the listener, so a recycled row always opens the product it is
            // currently showing.
            holder.rootView.setOnClickListener {
                presenter.loadProductDetail(productsAryBean.productId, productsAryBean.url)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.old_product_list_item, parent, false)
        return OldProductHolder(inflate)
    }

    override fun getItemCount(): Int {
        return productList.size
    }

    /**
     * Looks up the row's views once, when the holder is created, and the casts assume these view
     * types in the layout.
     */
    inner class OldProductHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView = itemView
        val productIcon = itemView.findViewById(R.id.product_icon) as ImageView
        val productName = itemView.findViewById(R.id.product_name) as TextView
        val productNew = itemView.findViewById(R.id.product_new) as TextView
        val discountMessage = itemView.findViewById(R.id.discount_message_tv) as TextView

    }
}
