/*
 * Feeds a RecyclerView of bracelet settings from one mixed list: each element's runtime class
 * picks a row type, the row type picks a layout and holder, and binding casts the element back to
 * that class. A BraceletInfoBean gives the head card, a BraceletSettingBodyBean gives a body row,
 * and anything else gives the unbind footer. The presenter handed in through setPresenter is
 * passed to body and footer holders, so it has to be set before those rows are created.
 */
package app.bracelet.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.wrist.settingitems.BraceletSettingBodyHolder
import app.wrist.settingitems.UnbindHolder
import app.wrist.settingitems.WristCardHolder
import app.wrist.presenter.BraceletSettingPresenter
import com.torravel.foreign.wrist.bean.BraceletSettingBodyBean
import com.torravel.foreign.wrist.bean.BraceletInfoBean
import cz.umax.uscale.R

class BraceletSettingAdapter(private val context: Context, private val items: ArrayList<Any>, private val viewMode : Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Because this is lateinit, reading it in onCreateViewHolder for types 1 or 2 before
     * setPresenter has run throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: BraceletSettingPresenter

    /**
     * Copies the new elements into the adapter's own list and redraws every row, since
     * notifyDataSetChanged gives no per-item change detail.
     */
    fun replaceItems(tempList: ArrayList<Any>) {
        items.clear()
        items.addAll(tempList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val obj = items[position]
        when {
            // The casts hold because getItemViewType picked the holder from the same element's
            // class. The footer element's content is never read.
            holder is WristCardHolder -> {
                holder.bind(obj as BraceletInfoBean)
            }
            holder is BraceletSettingBodyHolder -> {
                holder.bind(obj as BraceletSettingBodyBean)
            }
            holder is UnbindHolder -> {
                holder.bindUnbindClick()
            }
        }
    }

    fun setPresenter(presenter: BraceletSettingPresenter) {
        this.presenter = presenter
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder =
                when (viewType) {
                    0 -> {
                        val view = LayoutInflater.from(context).inflate(R.layout.item_bracelet_setting_head, parent, false)
                        WristCardHolder(context, view,viewMode)
                    }
                    1 -> {
                        val view = LayoutInflater.from(context).inflate(R.layout.item_bracelet_setting_body, parent, false)
                        BraceletSettingBodyHolder(context, view, presenter,viewMode)
                    }
                    else -> {
                        val view = LayoutInflater.from(context).inflate(R.layout.item_bracelet_setting_foot, parent, false)
                        UnbindHolder(view, presenter)
                    }
                }
        return holder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * These codes must match the branches of onCreateViewHolder: 0 is the head, 1 is a body row,
     * and any other class maps to 2, the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is BraceletInfoBean -> {
                0
            }
            is BraceletSettingBodyBean -> {
                1
            }
            else -> {
                2
            }
        }
    }
}
