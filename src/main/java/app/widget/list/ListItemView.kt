package app.widget.list

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** Shows one [ListItem] ("label  value"); [update] redraws it and tells the listener. */
class ListItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    interface OnItemUpdateListener {
        fun onItemUpdated(item: ListItem, position: Int)
    }

    var listener: OnItemUpdateListener? = null

    fun update(item: ListItem, position: Int) {
        text = "${item.label}  ${item.value}"
        listener?.onItemUpdated(item, position)
    }
}
