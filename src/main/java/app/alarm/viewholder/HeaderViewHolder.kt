/*
 * Holds one section header row and writes the given string into its text view on each bind.
 */
package app.alarm.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cz.umax.uscale.R

class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    lateinit var tvHead: TextView

    fun bind(data: String) {
        tvHead = itemView.findViewById<TextView>(R.id.tvHead)
        tvHead.text = data
    }

}
