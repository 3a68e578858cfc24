/*
 * Feeds a RecyclerView from a growing list of notices, with a flag that swaps the whole list for a
 * single placeholder row. addItems appends a page and clears the flag, while showEmpty sets the
 * flag only when nothing has been added yet. getItemCount and onBindViewHolder both read the flag,
 * so they agree on the row count. Rows are plain TextViews built in code, and taps go to the
 * presenter together with the row position.
 */
package com.torravel.foreign.user.view.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.notice.presenter.NotificationPresenter
import com.torravel.foreign.user.model.NotificationModel
import cz.umax.uscale.R

/**
 * The notices, page after page: each row the notice's title, unread ones in bold; a tap opens the notice
 * (NotificationPresenter.openNotice). With no notice at all one row says so.
 */
class NotificationAdapter(private val context: Context, private val presenter: NotificationPresenter) :
    RecyclerView.Adapter<NotificationAdapter.Row>() {

    class Row(val text: TextView) : RecyclerView.ViewHolder(text)

    private val items = ArrayList<NotificationModel>()
    /**
     * While true, the list reports exactly one row and binds the empty text, whatever items holds.
     */
    private var empty = false

    fun getItems(): List<NotificationModel> = items

    fun addItems(notices: List<NotificationModel>) {
        empty = false
        items.addAll(notices)
        notifyDataSetChanged()
    }

    /** Shows the "no notices" row while no notice has come. */
    fun showEmpty() {
        // Once items have arrived, a later call leaves them showing: showEmpty after one page of
        // 10 still gives 10 rows.
        empty = items.isEmpty()
        notifyDataSetChanged()
    }

    fun getItemDecoration(): RecyclerView.ItemDecoration = DividerItemDecoration(context, RecyclerView.VERTICAL)

    override fun getItemCount() = if (empty) 1 else items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Row(TextView(context).apply {
        id = R.id.notice_title
        textSize = 15f
        setPadding(40, 30, 40, 30)
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    })

    override fun onBindViewHolder(holder: Row, position: Int) {
        if (empty) {
            holder.text.setText(R.string.notice_empty)
            // Clears a listener left over from a notice row, so tapping the placeholder does
            // nothing.
            holder.text.setOnClickListener(null)
            return
        }
        val notice = items[position]
        // Falls back to the notice's id when the title is null.
        holder.text.text = notice.title ?: notice.id.toString()
        // The bold flag is written on every bind because the TextView may be recycled from a row
        // with a different read state.
        holder.text.paint.isFakeBoldText = notice.getReadState() == 0
        // The position is captured at bind time and passed to the presenter along with the notice.
        holder.text.setOnClickListener { presenter.openNotice(position, notice) }
    }
}
