/*
 * Lists ProductModel entries, each with an icon and a name. A tap on a row whose url is not empty
 * opens that url with an ACTION_VIEW intent started from the adapter's context. setProducts swaps
 * in the caller's list and redraws every row.
 */
package app.product.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.product.model.ProductModel
import cz.umax.uscale.R

class ProductAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var productList = ArrayList<ProductModel>()
    /**
     * If no installed app can handle the URI, startActivity throws ActivityNotFoundException, and
     * nothing here catches it.
     */
    private fun openUrl(url: String) {
        val intent = Intent().apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse(url)
        }
        context.startActivity(intent)
    }

    /**
     * 获取条目总数
     */
    override fun getItemCount(): Int {
        return productList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ProductHolder) {
            val productModel = productList[position]
            holder.productName.text = productModel.name
            ImageUtils.displayImage(productModel.imageUrl, holder.productIcon, R.drawable.product_default_image)
            holder.rootView.setOnClickListener {
                val url = productModel.url
                // A product with an empty url still gets a click listener, but a tap on it does
                // nothing.
                if (url.isNotEmpty())
                    openUrl(url)
            }
        }
    }

    /**
     * 设置产品列表，刷新显示
     */
    fun setProducts(productList: ArrayList<ProductModel>) {
        // The caller's list object is kept, not copied. Later changes to that list show up only
        // after another notify call.
        this.productList = productList
        notifyDataSetChanged()
    }

    /**
     * 加载产品图标布局
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.product_list_item, parent, false)
        return ProductHolder(inflate)
    }

    /**
     * 产品列表显示的条目，用于填充产品图标，设置点击响应
     */
    inner class ProductHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast needs the root of product_list_item to be a LinearLayout, or creating the
         * holder throws ClassCastException.
         */
        val rootView = itemView as LinearLayout
        val productIcon = itemView.findViewById<ImageView>(R.id.product_icon)
        val productName = itemView.findViewById<TextView>(R.id.product_name)
    }
}
