/*
 * Shows UserModel rows inflated from item_unknown_assign, each bound by a UserViewHolder that gets
 * the adapter's itemType, and keeps at most one user selected.
 */
package app.report.item

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.report.item.holder.UserViewHolder
import com.torravel.foreign.user.model.UserModel
import cz.umax.uscale.R

class UserAssignAdapter(
    private val context: Context,
    val list: ArrayList<UserModel>,
    private val itemType: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_unknown_assign, parent, false
        )
        return UserViewHolder(view, context, itemType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is UserViewHolder) {
            val user = list[position]
            holder.bind(user)
            // A click clears every flag, then marks the first entry with the clicked userId, so
            // any duplicates of that id stay unselected. notifyDataSetChanged then rebinds all
            // rows so the old selection disappears.
            holder.container.setOnClickListener {
                list.forEach { u -> u.selected = false }
                val model = list.firstOrNull { it.userId == user.userId }
                model?.selected = true
                notifyDataSetChanged()
            }

        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
