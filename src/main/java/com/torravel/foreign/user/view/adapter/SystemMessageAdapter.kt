/*
 * Implements PtrListHelper.DataAdapter so the pull-to-refresh helper can push pages of
 * MessageModel into the messages list, which the RecyclerView renders one row per message.
 * notifyDataChanged clears the list on a refresh, appends on a later page, and then rebinds
 * everything. Each row is a vertical LinearLayout holding a content TextView and a date TextView,
 * built in code. Taps and long presses go to the optional OnMessageClickListener.
 */
package com.torravel.foreign.user.view.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.list.ptr.PtrListHelper
import com.torravel.foreign.user.model.MessageModel
import cz.umax.uscale.R

/**
 * The account's messages, page by page (PtrListHelper): each row its text and date, unread ones in bold;
 * a tap opens it, a long press deletes it.
 */
class SystemMessageAdapter(private val context: Context) : RecyclerView.Adapter<SystemMessageAdapter.Row>(),
    PtrListHelper.DataAdapter<List<MessageModel>> {

    interface OnMessageClickListener {
        fun onMessageClick(message: MessageModel)
        fun onMessageDelete(messageId: Long)
    }

    class Row(val view: LinearLayout, val content: TextView, val date: TextView) : RecyclerView.ViewHolder(view)

    /**
     * The list is public and mutable; a change made outside notifyDataChanged only shows at the
     * next rebind.
     */
    val messages = ArrayList<MessageModel>()
    private var listener: OnMessageClickListener? = null

    fun setOnMessageClickListener(listener: OnMessageClickListener) {
        this.listener = listener
    }

    override fun notifyDataChanged(data: List<MessageModel>, isRefresh: Boolean) {
        // A refresh replaces the list and a later page appends to it: 20 messages followed by a
        // page of 20 gives 40, while a refresh with 20 gives 20.
        if (isRefresh) messages.clear()
        messages.addAll(data)
        notifyDataSetChanged()
    }

    /** A line under each row. */
    fun getItemDecoration(): RecyclerView.ItemDecoration =
        androidx.recyclerview.widget.DividerItemDecoration(context, RecyclerView.VERTICAL)

    override fun getItemCount() = messages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row {
        val content = TextView(context).apply { id = R.id.message_content; textSize = 15f }
        // The date is the second, smaller grey line under the content.
        val date = TextView(context).apply { textSize = 12f; setTextColor(0xFF999999.toInt()) }
        val view = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(40, 24, 40, 24)
            addView(content)
            addView(date)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return Row(view, content, date)
    }

    override fun onBindViewHolder(holder: Row, position: Int) {
        val message = messages[position]
        holder.content.text = message.content
        // Status 0 is drawn bold; the flag is set on every bind because holders are reused.
        holder.content.paint.isFakeBoldText = message.status == 0
        holder.date.text = message.createdAt
        holder.view.setOnClickListener { listener?.onMessageClick(message) }
        // Only the id goes to the listener and the adapter removes nothing itself, so the row
        // stays until new data arrives through notifyDataChanged; returning true consumes the
        // press.
        holder.view.setOnLongClickListener { listener?.onMessageDelete(message.id); true }
    }
}
