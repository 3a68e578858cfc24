/*
 * Binds a RecyclerView to a list of users plus one fixed settings row at the end. setUsers,
 * setCurrentUser and setThemeColor each store their value and rebind the whole list.
 * onBindViewHolder picks the settings branch by position; for a user row it colours the name by
 * comparing userId with currentUser. Clicks on user rows go to the optional ItemActionListener,
 * while the settings row starts SettingsActivity itself.
 */
package com.torravel.foreign.user.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.login.AvatarLoader
import com.torravel.foreign.system.view.activity.SettingsActivity
import com.torravel.foreign.user.model.UserModel
import cz.umax.uscale.R

/**
 * The mine tab's list: the family (each member's head picture and name, the current one marked in the
 * theme colour), then the row that opens the settings. A tap or a long press on a member goes to the
 * [ItemActionListener].
 */
class MineAdapter(private val context: Context, private var themeColor: Int) : RecyclerView.Adapter<MineAdapter.Row>() {

    interface ItemActionListener {
        fun onItemClick(model: UserModel)
        fun onItemLongClick(user: UserModel)
    }

    class Row(view: View) : RecyclerView.ViewHolder(view) {
        val head: ImageView = view.findViewById(R.id.mine_user_head)
        val name: TextView = view.findViewById(R.id.mine_user_name)
    }

    private var users: List<UserModel> = emptyList()
    private var currentUser: UserModel? = null
    private var listener: ItemActionListener? = null

    fun setItemActionListener(listener: ItemActionListener) {
        this.listener = listener
    }

    fun setCurrentUser(user: UserModel?) {
        currentUser = user
        notifyDataSetChanged()
    }

    fun setUsers(users: List<UserModel>) {
        this.users = users
        notifyDataSetChanged()
    }

    fun setThemeColor(color: Int) {
        themeColor = color
        notifyDataSetChanged()
    }

    /** The list keeps no state that scrolling changes. */
    fun getScrollListener(): RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {}

    /**
     * The extra 1 is the settings row at index users.size, so an empty user list still shows one
     * row.
     */
    override fun getItemCount(): Int = users.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row =
        Row(LayoutInflater.from(context).inflate(R.layout.mine_user_item, parent, false))

    override fun onBindViewHolder(holder: Row, position: Int) {
        // The settings row is the slot just past the last user: with 3 users, positions 0–2 are
        // users and position 3 is settings.
        if (position == users.size) {
            holder.head.setImageResource(R.drawable.system_setting_individuation)
            holder.name.setText(R.string.main_settings)
            holder.name.setTextColor(0xFF333333.toInt())
            holder.itemView.setOnClickListener { context.startActivity(SettingsActivity.getCallIntent(context)) }
            // A recycled holder may still carry a user row's long-press handler, so it is cleared
            // here, just as the text colour is reset above.
            holder.itemView.setOnLongClickListener(null)
            return
        }
        val user = users[position]
        // A null avatar is passed to the loader as an empty string rather than null.
        AvatarLoader.displayImage(holder.head, user.avatar ?: "")
        holder.name.text = user.nickName
        // Matching is by userId rather than by instance, and every other row is set back to grey
        // because holders are reused.
        holder.name.setTextColor(if (user.userId == currentUser?.userId) themeColor else 0xFF333333.toInt())
        holder.itemView.setOnClickListener { listener?.onItemClick(user) }
        // Returning true marks the long press as consumed, so no click fires after it.
        holder.itemView.setOnLongClickListener { listener?.onItemLongClick(user); true }
    }
}
