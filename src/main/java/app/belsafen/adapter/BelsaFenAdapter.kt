/*
 * Shows a list of scale users, each row with avatar, name, a formatted creation time and a remove
 * control. Callers push the whole list through setUsers, which redraws every row, and binding
 * fills the row views cached by UserViewHolder. Tapping a row's remove area opens a confirmation
 * dialog, and confirming hands that user's id to the listener set with setOnRemoveListener. The
 * adapter never drops the row itself, so the shown list changes only when setUsers is called
 * again.
 */
package app.belsafen.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.QnDialog
import app.login.AvatarLoader
import app.settings.common.ThemeColors
import app.util.date.DateUtils
import com.torravel.foreign.domain.user.bean.ScaleUsersBean
import com.torravel.foreign.other.widget.imageview.CircleImageView
import cz.umax.uscale.R
import java.util.Date

class BelsaFenAdapter(val context: Context, style: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Owned by the adapter; setUsers copies the caller's elements in, so later changes to the
     * caller's list do not appear until the next setUsers call.
     */
    private val users = ArrayList<ScaleUsersBean>()
    override fun getItemCount(): Int = users.size
    private var removeListener: OnRemoveListener? = null
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is UserViewHolder) {
            val bean = users[position]
            AvatarLoader.displayDefaultAvatar(bean.avatar, holder.headerImage, bean.gender)

            holder.nameText.text = bean.userName
            // createTime is read as seconds since the epoch and scaled to milliseconds for Date,
            // e.g. 1700000000 becomes 1700000000000; a null createTime throws here.
            holder.timeText.text = DateUtils.formatTime(Date(bean.createTime!!.toLong() * 1000), 1)
            val userName = bean.userName
            // A new dialog is built on every tap, so the theme color is read fresh each time.
            holder.cancelLayout.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: android.view.View?) {
                    val themeColor = ThemeColors.getThemeColor(context)
                    val builder = QnDialog.Builder(context)
                    builder.setTitle(context.resources.getString(R.string.tips_window))
                    builder.setMessage(context.resources.getString(R.string.wsp_register_people_remove_desc))
                    // The confirm label sits on the negative button and is the one that triggers
                    // removal, while the positive button, labelled cancel, has no listener of its
                    // own.
                    builder.setNegativeButton(context.resources.getString(R.string.sure), object: View.OnClickListener {
                        override fun onClick(view: android.view.View?) {
                            // Nothing happens when no listener is set; a null userId throws.
                            removeListener?.let{ it.onRemove(bean.userId!!) }
                        }
                    }, themeColor)
                    builder.setPositiveButton(context.resources.getString(R.string.cancel), null, themeColor)
                    builder.build().show()
                }
            })

        }
    }

    fun setOnRemoveListener(listener: OnRemoveListener) {
        removeListener = listener
    }

    /**
     * Replaces the contents wholesale and refreshes all rows, since no per-item change is
     * reported.
     */
    fun setUsers(list: List<ScaleUsersBean>) {
        users.clear()
        users.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(view: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.manage_belsafen_item, view, false)
        return UserViewHolder(itemView)
    }

    inner class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerImage: CircleImageView = itemView.findViewById<View>(R.id.scale_user_header_Iv) as CircleImageView
        val nameText: TextView = itemView.findViewById<View>(R.id.scale_user_name_Tv) as TextView
        val timeText: TextView = itemView.findViewById<View>(R.id.scale_user_time_Tv) as TextView
        val cancelLayout: RelativeLayout = itemView.findViewById<View>(R.id.scale_user_cancel_Rly) as RelativeLayout

        init {
            val cancelIcon = itemView.findViewById<View>(R.id.scale_user_cancel_Iv) as ImageView
        }
    }

    interface OnRemoveListener {
        fun onRemove(userId: String)
    }
}
