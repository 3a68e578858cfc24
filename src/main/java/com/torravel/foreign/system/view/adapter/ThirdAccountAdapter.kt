/*
 * Shows a list of linked third-party accounts, each row with a provider icon, a provider name and
 * a bind or unbind label. setAccounts replaces the whole list and redraws it, and onBindViewHolder
 * maps each entry's provider and bindStatus onto its row. A tap on the label calls the registered
 * listener with the provider and whether it is currently bound. The listener is read when the
 * click happens, so it can be registered before or after rows are bound.
 */
package com.torravel.foreign.system.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torravel.foreign.system.model.ThirdAccountsBean
import cz.umax.uscale.R

class ThirdAccountAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<ThirdAccountsBean>()
    private var listener: OnAccountClickListener? = null

    override fun getItemCount(): Int {
        return this.items.size
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to datas do not alter the
     * shown rows, then refreshes every row.
     */
    fun setAccounts(datas: List<ThirdAccountsBean>) {
        this.items.clear()
        this.items.addAll(datas)
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AccountViewHolder(LayoutInflater.from(context).inflate(R.layout.third_account_list_item, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = items[position]
        if (holder is AccountViewHolder) {
            // Only the exact lowercase values "facebook" and "google" match; any other provider
            // sets neither icon nor name.
            when (data.thirdParty) {
                "facebook" -> {
                    holder.iconView.setImageResource(R.drawable.facebook_login_icon)
                    holder.nameView.setText("Facebook")
                }
                "google" -> {
                    holder.iconView.setImageResource(R.drawable.google_login_icon)
                    holder.nameView.setText("Google")
                }
            }
            // Status 0 shows the bind label, 1 shows the unbind label, and -1 hides the label
            // entirely.
            when (data.bindStatus) {
                0 -> {
                    holder.statusView.setVisibility(View.VISIBLE)
                    holder.statusView.setText(context.resources.getString(R.string.third_account_bind))
                }
                1 -> {
                    holder.statusView.setVisibility(View.VISIBLE)
                    holder.statusView.setText(context.resources.getString(R.string.third_account_unbind))
                }
                -1 -> holder.statusView.setVisibility(View.GONE)
            }
            // bound is true only when bindStatus is 1; without a registered listener the tap does
            // nothing.
            holder.statusView.setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (listener != null) {
                                listener!!.onAccountClick(data.thirdParty, data.bindStatus == 1)
                            }
                        }
                    })
        }
    }

    fun setOnAccountClickListener(listener: OnAccountClickListener) {
        this.listener = listener
    }

    interface OnAccountClickListener {
        fun onAccountClick(thirdParty: String, bound: Boolean)
    }

    /**
     * Looks up the three row views once per holder, so binding does not search the view tree
     * again.
     */
    inner class AccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.thirdNameTv)
        val statusView: TextView = itemView.findViewById(R.id.thirdStatusTv)
        val iconView: ImageView = itemView.findViewById(R.id.thirdIconIv)

    }

}
