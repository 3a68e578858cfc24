package app.report.item.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torravel.foreign.user.model.UserModel
import cz.umax.uscale.R

/**
 * A user in the list to assign unassigned records to: head picture, name and, when the user is
 * the one picked, the chosen mark. [itemType] is the list's kind, kept for the adapter.
 */
class UserViewHolder(view: View, private val context: Context, val itemType: Int) : RecyclerView.ViewHolder(view) {

    val container: View = view.findViewById(R.id.assign_user_container)
    private val avatar: ImageView = view.findViewById(R.id.assign_user_avatar)
    private val name: TextView = view.findViewById(R.id.assign_user_name)
    private val check: ImageView = view.findViewById(R.id.assign_user_check)

    fun bind(user: UserModel) {
        name.text = user.nickName ?: user.accountName ?: ""
        user.loadAvatar(avatar)
        check.setImageResource(if (user.selected) R.drawable.choose_blue_background else R.drawable.unchoose_background)
    }
}
