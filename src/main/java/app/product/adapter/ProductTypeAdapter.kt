/*
 * Lists product categories, each with an icon and a name, and reports taps through a listener that
 * may be left unset. setProductTypes swaps in the caller's list and redraws every row. A click
 * reads the listener field only when the row is tapped, so a listener can be registered before or
 * after the rows are bound.
 */
package app.product.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.product.model.ProductTypeModel
import cz.umax.uscale.R

class ProductTypeAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var productTypeList = ArrayList<ProductTypeModel>()
    private var listener: OnProductTypeClickListener? = null

    /**
     * Being a fun interface, it lets Kotlin callers pass a lambda to
     * setOnProductTypeClickListener.
     */
    fun interface OnProductTypeClickListener {
        fun onProductTypeClick(productTypeModel: ProductTypeModel)
    }

    fun setOnProductTypeClickListener(listener: OnProductTypeClickListener) {
        this.listener = listener
    }

    /**
     * 获取条目总数
     */
    override fun getItemCount(): Int {
        return productTypeList.size
    }

    /**
     * 设置产品类型列表，刷新显示
     */
    fun setProductTypes(list: ArrayList<ProductTypeModel>) {
        this.productTypeList = list
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ProductTypeHolder) {
            val productTypeModel = productTypeList[position]
            holder.productName.text = productTypeModel.name
            ImageUtils.displayImage(productTypeModel.imageUrl, holder.productIcon, R.drawable.product_default_image)
            holder.rootView.setOnClickListener {
                // The listener is read at tap time, so a tap is ignored while it is null. A
                // listener set later also applies to rows that are already bound.
                listener?.onProductTypeClick(productTypeModel)
            }

        }
    }

    /**
     * 加载产品类型条目布局
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.product_type_item, parent, false)
        return ProductTypeHolder(inflate)
    }

    /**
     * 产品类型列表项布局，用于填充产品图标和产品名称，设置点击响应
     */
    inner class ProductTypeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast needs the root of product_type_item to be a RelativeLayout, or creating the
         * holder throws ClassCastException.
         */
        val rootView: RelativeLayout = itemView as RelativeLayout
        val productIcon: ImageView = itemView.findViewById(R.id.product_icon)
        val productName: TextView = itemView.findViewById(R.id.product_name)
    }
}
