/*
 * Lists reminder switches, where each element of items is either a WristItemData for one reminder
 * row or any other value for the master switch row. getItemViewType picks the row type from the
 * element's runtime type, and onCreateViewHolder inflates the matching layout and passes
 * displayMode and presenter to the holder. On bind, master rows get the element cast to Boolean.
 * Reminder rows get the permission source and a callback that forwards each toggle to
 * presenter.setRemind and then sets the switch.
 */
package app.bracelet.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.wrist.presenter.IntelligentReminderPresenter
import app.wrist.switchitems.PermissionSwitchHolder
import app.wrist.switchitems.SwitchHolder
import com.torravel.foreign.wrist.bean.WristItemData
import cz.umax.uscale.R

internal class SmartReminderAdapter(
    private val context: Context,
    private val items: ArrayList<Any>,
    val presenter: IntelligentReminderPresenter,
    private val displayMode: Int,
    private val onSmsClickListener: PermissionSwitchHolder.PermissionSource
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    companion object {
        private const val TYPE_MASTER = 0
        private const val TYPE_ITEM = 1
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // Anything that is not WristItemData counts as master, and onBindViewHolder then casts it
        // to Boolean, so master elements must be Boolean.
        return if (items[position] is WristItemData) {
            TYPE_ITEM
        } else {
            TYPE_MASTER
        }
    }

    /**
     * Replaces the contents of the constructor list in place and redraws every row.
     */
    fun updateData(tempList :ArrayList<Any>){
        items.clear()
        items.addAll(tempList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bindData = items[position]
        if (holder is SwitchHolder) {
            holder.bindChecked(bindData as Boolean)
        } else if (holder is PermissionSwitchHolder){
            // Both the source and the callback are set again on every bind, so a recycled holder
            // acts on the item it now shows.
            holder.permissionSource = onSmsClickListener
            holder.changeCallback = { nameRes: String, isChecked: Boolean ->
                presenter.setRemind(nameRes, isChecked)
                holder.switchButton.isChecked = isChecked
            }
            holder.bind(bindData as WristItemData, context)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = if (viewType == TYPE_MASTER) {
            val layout = LayoutInflater.from(context).inflate(R.layout.item_smart_reminder_master, parent, false)
            SwitchHolder(layout,displayMode,presenter)
        } else {
            val layout = LayoutInflater.from(context).inflate(R.layout.item_smart_reminder_common, parent, false)
            PermissionSwitchHolder(layout,displayMode,presenter)
        }
        return holder
    }
}
